package com.torbedor.iReader.tools;

import android.graphics.Bitmap;

/**
 * Bitmap checks and file output used by the share edit page.
 */
public class BitmapTools {

    /** Null, recycled or zero-sized bitmaps are invalid. */
    public static boolean isInvalid(Bitmap bitmap) {
        return BitmapUtil.isInvalid(bitmap);
    }

    /** Writes the bitmap as PNG to path; a null bitmap or a write failure gives false. */
    public static boolean saveToFile(Bitmap bitmap, String path) {
        return BitmapUtil.saveBitmap(bitmap, path);
    }
}
