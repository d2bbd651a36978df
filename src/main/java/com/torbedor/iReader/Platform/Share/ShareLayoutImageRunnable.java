/*
 * Replaces a ShareLayout's background with a faded copy of the given bitmap, or just resets it
 * when the bitmap is null.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ShareLayoutImageRunnable implements Runnable {
    final ShareLayout layout;
    final Bitmap bitmap;

    ShareLayoutImageRunnable(ShareLayout shareLayout, Bitmap bitmap) {
        super();
        this.layout = shareLayout;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        layout.resetBackground();

        if (this.bitmap != null) {
            Drawable drawable = new BitmapDrawable(this.bitmap);
            // Alpha 77 of 255 is about 30 percent opacity.
            drawable.setAlpha(77);
            layout.backgroundView.setImageDrawable(drawable);
        }

        // Redraws in both cases, so a reset background also shows.
        layout.invalidate();
    }
}
