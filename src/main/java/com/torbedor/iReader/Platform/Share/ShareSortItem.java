package com.torbedor.iReader.Platform.Share;

/**
 * One target of the share sheet, from the share types file: type (ShareUtil.TYPE_*), title, icon
 * URL and sort order.
 */
public class ShareSortItem {
    public int order;
    public String iconUrl;
    public String title;
    public String type;

    public ShareEnum getShareEnum() {
        if (ShareUtil.TYPE_WX.equals(type)) {
            return ShareEnum.WEIXIN;
        } else if (ShareUtil.TYPE_WXP.equals(type)) {
            return ShareEnum.WEIXIN_FRIEND;
        } else if (ShareUtil.TYPE_QQ.equals(type)) {
            return ShareEnum.QQ;
        } else if (ShareUtil.TYPE_QQZONE.equals(type)) {
            return ShareEnum.QQ_ZONE;
        } else if (ShareUtil.TYPE_SINA.equals(type)) {
            return ShareEnum.WEIBO;
        } else if (ShareUtil.TYPE_OTHER.equals(type)) {
            return ShareEnum.OTHER;
        }
        return ShareEnum.NONE;
    }
}
