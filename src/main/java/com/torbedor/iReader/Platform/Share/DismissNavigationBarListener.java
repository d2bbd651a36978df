/*
 * Runs when the share dialog is dismissed and calls SystemBarUtil.closeNavigationBar on the owning
 * activity, but only when that activity is an Activity_BookBrowser_TXT.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class DismissNavigationBarListener implements DialogInterface.OnDismissListener {
    private final ShareDialog dialog;

    DismissNavigationBarListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog.activity != null && this.dialog.activity instanceof Activity_BookBrowser_TXT) {
            SystemBarUtil.closeNavigationBar(this.dialog.activity);
        }
    }
}
