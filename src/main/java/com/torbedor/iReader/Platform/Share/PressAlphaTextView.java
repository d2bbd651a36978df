/*
 * Text view that drops to half opacity while pressed and returns to full opacity on release; the
 * dialog uses it as its cancel button.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.widget.TextView;

class PressAlphaTextView extends TextView {
    private final ShareDialog dialog;

    PressAlphaTextView(ShareDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1.0f);
    }
}
