package com.torbedor.iReader.Platform.Share;

/**
 * The share channels. NONE means no channel was chosen yet; NOTE opens the share card dialog.
 */
public enum ShareEnum {
    NONE, QQ, QQ_ZONE, WEIXIN, WEIXIN_FRIEND, WEIBO, OTHER, NOTE
}
