package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/** A loaded image and the cache key it was asked for. */
public class ImageContainer {
    public Bitmap mBitmap;
    public String mCacheKey;

    public ImageContainer(Bitmap bitmap, String cacheKey) {
        mBitmap = bitmap;
        mCacheKey = cacheKey;
    }
}
