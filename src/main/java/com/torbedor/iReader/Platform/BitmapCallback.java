package com.torbedor.iReader.Platform;

import android.graphics.Bitmap;

/**
 * Receives a bitmap made off the view, e.g. the blurred cover of a share card.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
