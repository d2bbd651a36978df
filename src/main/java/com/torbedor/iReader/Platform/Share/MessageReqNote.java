package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

/**
 * A note (idea or comment) on a book: the fields of ShareBookDialog.buildArguments. Its link is
 * mBookUrl and its image mImageURL, else the cached cover mIconPath.
 */
public class MessageReqNote extends MessageReq {
    public ShareConfig.ShareType mShareType;
    public String mBookName;
    public String mBookId;
    public String mChapterId;
    public String mAuthor;
    public String mBookUrl;
    public String mIconPath;
    public int mVoteNum;
    public int mNoteType;

    public MessageReqNote() {
    }

    public MessageReqNote(String title, String content, String summary, String pos, String type, String bookUrl) {
        super(title, content, summary, pos, type);
        mBookUrl = bookUrl;
    }

    @Override
    String shareUrl() {
        return mBookUrl;
    }

    @Override
    String shareId() {
        return mBookId;
    }

    @Override
    String localImage() {
        String image = super.localImage();
        if (image == null && !TextUtils.isEmpty(mIconPath) && FILE.isExist(mIconPath)) {
            image = mIconPath;
        }
        return image;
    }
}
