package com.torbedor.iReader.Platform.Share;

/**
 * A link share: texts, the page url and its picture (remote, or a local file once cached).
 */
public class MessageReqLink extends MessageReq {

    public MessageReqLink(String title, String content, String summary, String pos, String type, String url, String picUrl) {
        super(title, content, summary, pos, type);
        mUrl = url;
        mImageURL = picUrl;
    }

    /** Keeps the custom report JSON that goes into the share report as "attr". */
    public void add(String attract) {
        mAttract = attract;
    }
}
