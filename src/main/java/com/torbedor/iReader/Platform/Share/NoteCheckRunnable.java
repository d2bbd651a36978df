package com.torbedor.iReader.Platform.Share;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

class NoteCheckRunnable implements Runnable {
    final ShareBookDialog dialog;
    final int resultCode;

    NoteCheckRunnable(
            final ShareBookDialog shareBookDialog, final int result) {
        dialog = shareBookDialog;
        resultCode = result;
    }

    @Override
    public void run() {
        // Only NOTE_PASSED_FLAG (1) counts as passed. Any other code leaves idea empty, so the cards stay
        // excerpt-only and a toast explains why.
        final boolean passed = resultCode == ShareBookDialog.NOTE_PASSED_FLAG;
        dialog.idea = passed ? dialog.noteContent : "";
        if (!com.torbedor.iReader.tools.StrUtil.isEmptyNull(dialog.idea)) {
            dialog.ideaText = ZyEditorHelper.fromHtml(dialog.idea);
        }
        dialog.refreshPages(false);
        dialog.pagerAdapter.notifyDataSetChanged();
        if (!passed) {
            APP.showToast(R.string.share_note_check_not_pass);
        }
        // noteCheckStarted is already true, so this call shows the dialog instead of starting
        // another check.
        dialog.show();
    }
}
