/*
 * Handles the cancel button: tells the dialog's listener about the cancel when one is set, then
 * dismisses the dialog if it is still showing.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final ShareDialog dialog;

    CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
