/*
 * After the share edit dialog is dismissed, closes the navigation bar when its activity is
 * Activity_BookBrowser_TXT; for a null or other activity nothing happens.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class ShareEditDismissListener implements DialogInterface.OnDismissListener {
    final UIShareEdit edit;

    ShareEditDismissListener(UIShareEdit uIShareEdit) {
        super();
        this.edit = uIShareEdit;
    }

    public void onDismiss(DialogInterface dialog) {
        if (this.edit.activity == null || !(this.edit.activity instanceof Activity_BookBrowser_TXT)) {
            return;
        }
        SystemBarUtil.closeNavigationBar(this.edit.activity);
    }
}
