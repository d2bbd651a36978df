/*
 * Handles a choice in the share edit dialog's item list. The dialog is dismissed for every item,
 * but only item 0 goes on to send the note text to shareEditCallback.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapTools;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogItemClickListener;

class ShareEditItemListener implements OnDialogItemClickListener {
    final UIShareEdit edit;

    ShareEditItemListener(UIShareEdit edit) {
        this.edit = edit;
    }

    @Override
    public void onItemClick(View view, CharSequence text, int index, Object obj) {
        this.edit.dismiss();
        String imagePath = "";
        if (index != 0) {
            return;
        }

        // When a screen image is wanted, the scroll layout is drawn at its current size and saved
        // in the cache dir as "screen_" plus this listener's hash code; otherwise the path passed
        // on stays empty.
        if (this.edit.getScreenImage(this.edit.shareData)) {
            imagePath = PATH.getCacheDir() + "screen_" + hashCode();
            BitmapTools.saveToFile(this.edit.createViewBitmap(this.edit.scrollLayout, this.edit.scrollLayout.getWidth(), this.edit.scrollLayout.getHeight()), imagePath);
        }

        this.edit.shareEditCallback.onEdit(this.edit.noteEdit.getText().toString(), imagePath);
    }
}
