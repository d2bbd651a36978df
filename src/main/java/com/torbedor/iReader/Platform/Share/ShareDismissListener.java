/*
 * Closes the navigation bar again after the share dialog is dismissed, but only when the dialog's
 * activity is Activity_BookBrowser_TXT.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class ShareDismissListener implements DialogInterface.OnDismissListener {
    final ShareBookDialog dialog;

    ShareDismissListener(ShareBookDialog shareBookDialog) {
        super();
        this.dialog = shareBookDialog;
    }

    public void onDismiss(DialogInterface dialog) {
        // A null activity fails this check too, so the method returns early.
        if (this.dialog.activity == null || !(this.dialog.activity instanceof Activity_BookBrowser_TXT)) {
            return;
        }
        SystemBarUtil.closeNavigationBar(this.dialog.activity);
    }
}
