/*
 * Carries a note share to the share card. Share.startShare calls canShare, which accepts only a
 * MessageReqNote and otherwise reports failure 1. It then calls doShare, which packs the note's
 * fields into the card's arguments and shows the dialog with this handler as its listener.
 * Share.recycle later calls release, which cancels only if a dialog was opened.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.os.Bundle;

import com.chaozh.xincao.qumixiaoshuo.R;

/**
 * The NOTE channel: opens the share card dialog (ShareBookDialog) for a MessageReqNote. The share
 * itself is a later request from the card; cancelling the card reports status 8.
 */
class NoteShareHandler extends ShareHandler implements ShareListener {
    private ShareBookDialog dialog;

    NoteShareHandler(Activity activity, MessageReq req) {
        super(activity, req);
    }

    @Override
    public boolean canShare() {
        if (request instanceof MessageReqNote) {
            return true;
        }
        onShareFailed(1, context.getString(R.string.share_fail));
        return false;
    }

    @Override
    public void doShare() {
        // The cast relies on canShare having accepted the request, because doShare is reached only
        // after it returns true.
        MessageReqNote note = (MessageReqNote) request;
        Bundle args = ShareBookDialog.buildArguments(note.mTitle, note.mBookName, note.mBookId, note.mChapterId,
                note.mSummary, note.mContent, note.mAuthor, note.mBookUrl, note.mImageURL, note.mIconPath,
                note.mVoteNum, note.mNoteType);
        // The two enums are mapped by constant name, and a null type stays null. valueOf throws
        // IllegalArgumentException for a name that ShareBookDialog.ShareType lacks.
        ShareBookDialog.ShareType type = note.mShareType == null ? null
                : ShareBookDialog.ShareType.valueOf(note.mShareType.name());
        dialog = new ShareBookDialog((Activity) context, 0, this, args, type);
        dialog.show();
    }

    @Override
    public void release() {
        // The dialog is non-null only after doShare, so a release before any dialog opened cancels
        // nothing.
        if (dialog != null && context != null) {
            cancel();
        }
        dialog = null;
    }
}
