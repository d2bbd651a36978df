/*
 * Closes the share edit dialog and then calls recycle on the Share singleton.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class ShareEditClickListener implements View.OnClickListener {
    final UIShareEdit edit;

    ShareEditClickListener(UIShareEdit uIShareEdit) {
        super();
        this.edit = uIShareEdit;
    }

    @Override
    public void onClick(View v) {
        this.edit.dismiss();
        Share.getInstance().recycle();
    }
}
