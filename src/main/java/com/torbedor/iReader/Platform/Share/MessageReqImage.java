package com.torbedor.iReader.Platform.Share;

/**
 * An image share: Share downloads a remote mImageURL before the dispatch; an empty one is filled
 * by ShareRequestCallback with a capture of the preview.
 */
public class MessageReqImage extends MessageReq {

    public MessageReqImage(String title, String content, String summary, String pos, String type, String imageUrl, String url) {
        super(title, content, summary, pos, type);
        mImageURL = imageUrl;
        mUrl = url;
    }
}
