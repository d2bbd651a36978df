/*
 * Dismisses the share dialog on any touch that reaches the dialog's root view.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
    private final ShareDialog dialog;

    DismissOnTouchListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        // Returning false leaves the event unconsumed, so normal touch handling of the root still
        // runs after the dismiss.
        return false;
    }
}
