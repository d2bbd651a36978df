package com.torbedor.iReader.Platform.Share;

import android.view.View;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapTools;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogItemClickListener;

class ShareEditItemListener implements OnDialogItemClickListener {
    final UIShareEdit edit;

    ShareEditItemListener(UIShareEdit paramUIShareEdit) {
        this.edit = paramUIShareEdit;
    }

    @Override
    public void onItemClick(View paramView, CharSequence paramCharSequence, int paramInt, Object paramObject) {
        this.edit.dismiss();
        String str = "";
        if (paramInt != 0) {
            return;
        }

        if (this.edit.getScreenImage(this.edit.shareData)) {
            str = PATH.getCacheDir() + "screen_" + hashCode();
            BitmapTools.saveToFile(this.edit.createViewBitmap(this.edit.scrollLayout, this.edit.scrollLayout.getWidth(), this.edit.scrollLayout.getHeight()), str);
        }

        this.edit.shareEditCallback.onEdit(this.edit.noteEdit.getText().toString(), str);
    }
}
