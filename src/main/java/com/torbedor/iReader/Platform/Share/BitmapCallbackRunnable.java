/*
 * Hands a loaded bitmap to a BitmapCallback when run, so the delivery can be queued as a Runnable
 * instead of made directly.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.torbedor.iReader.Platform.BitmapCallback;

class BitmapCallbackRunnable implements Runnable {
    final ShareBookDialog dialog;
    final BitmapCallback callback;
    final Bitmap bitmap;

    BitmapCallbackRunnable(ShareBookDialog shareBookDialog, BitmapCallback bitmapCallback, Bitmap bitmap) {
        super();
        this.dialog = shareBookDialog;
        this.callback = bitmapCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Both must be non-null; a missing callback or bitmap makes the run a silent no-op.
        if (this.callback != null && this.bitmap != null) {
            this.callback.onBitmapLoaded(this.bitmap);
        }
    }
}
