package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * One share request: the texts, the link, the image and the channel (mEnum, set by Share.onShare).
 */
public abstract class MessageReq {
    public ShareEnum mEnum = ShareEnum.NONE;
    public String mTitle;
    public String mContent;
    public String mSummary;
    public String mPos;
    public String mType;
    public String mUrl;
    /** A remote URL or a local file; only a local file is handed to the target app. */
    public String mImageURL;
    public boolean isHideEdit;
    /** The "attr" JSON of the share report (MessageReqLink.add). */
    String mAttract = "";

    MessageReq() {
    }

    MessageReq(String title, String content, String summary, String pos, String type) {
        mTitle = title;
        mContent = content;
        mSummary = summary;
        mPos = pos;
        mType = type;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    String shareUrl() {
        return mUrl;
    }

    String shareId() {
        return "";
    }

    /** The local image file to share, or null. */
    String localImage() {
        return !TextUtils.isEmpty(mImageURL) && FILE.isExist(mImageURL) ? mImageURL : null;
    }

    /**
     * The share-result report: pos, attr, type, id, way (the channel), open_uid, user_name,
     * timestamp and sign (MD5 of the user, open id, way and timestamp).
     */
    public Map<String, String> getAttractMap(String userName, String openId) {
        String way = way(mEnum);
        String time = String.valueOf(System.currentTimeMillis());
        String user = userName == null ? "" : userName;
        String open = openId == null ? "" : openId;
        Map<String, String> map = new HashMap<String, String>();
        map.put(ShareUtil.POST_BODY_POS, mPos == null ? "" : mPos);
        map.put(ShareUtil.POST_BODY_ATTRACT, mAttract == null ? "" : mAttract);
        map.put(ShareUtil.POST_BODY_MSGTYPE, mType == null ? "" : mType);
        map.put(ShareUtil.POST_BODY_ID, shareId() == null ? "" : shareId());
        map.put(ShareUtil.POST_BODY_WAY, way);
        map.put(ShareUtil.POST_BODY_OPENUID, open);
        map.put(ShareUtil.POST_BODY_USERNAME, user);
        map.put(ShareUtil.POST_BODY_TIMESTAMP, time);
        map.put(ShareUtil.POST_BODY_SIGN, MD5.getMD5(user + open + way + time));
        return map;
    }

    private static String way(ShareEnum se) {
        if (se == null) {
            return "";
        }
        switch (se) {
            case WEIXIN:
                return ShareUtil.TYPE_WX;
            case WEIXIN_FRIEND:
                return ShareUtil.TYPE_WXP;
            case QQ:
                return ShareUtil.TYPE_QQ;
            case QQ_ZONE:
                return ShareUtil.TYPE_QQZONE;
            case WEIBO:
                return ShareUtil.TYPE_SINA;
            case OTHER:
                return ShareUtil.TYPE_OTHER;
            case NOTE:
                return ShareUtil.getTypeNote();
            default:
                return "";
        }
    }
}
