package com.torbedor.iReader.Platform.Share;

/**
 * A book share from the book shop: a link with the book's name and author.
 */
public class MessageReqBook extends MessageReqLink {
    public String mBookName;
    public String mAuthor;

    public MessageReqBook(String title, String content, String summary, String pos, String type, String url, String picUrl, String author) {
        super(title, content, summary, pos, type, url, picUrl);
        mBookName = title;
        mAuthor = author;
    }
}
