package com.torbedor.iReader.widget;

import android.graphics.Bitmap;

/**
 * Box blur: repeated box passes approximate a Gaussian blur.
 */
public class ImageBlur {

    /**
     * blur(src, radius, scalePercent, iterations): src is scaled to scalePercent % (1..100) of its
     * size, blurred iterations times with a box of the given radius (px of the scaled copy) and
     * scaled back to the size of src. Returns a new bitmap; null only for an invalid src.
     */
    public static Bitmap blur(Bitmap src, int radius, int scalePercent, int iterations) {
        if (src == null || src.isRecycled() || src.getWidth() <= 0 || src.getHeight() <= 0) {
            return null;
        }
        int percent = Math.max(1, Math.min(100, scalePercent));
        int w = Math.max(1, src.getWidth() * percent / 100);
        int h = Math.max(1, src.getHeight() * percent / 100);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int i = 0; i < iterations && radius > 0; i++) {
            boxPass(pixels, tmp, w, h, radius, 1, w);   // along the rows
            boxPass(tmp, pixels, h, w, radius, w, 1);   // along the columns
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(out, src.getWidth(), src.getHeight(), true);
    }

    /**
     * One box pass over lines of length len: lines start lineStep apart, their pixels are step
     * apart. Each output is the mean of the 2r+1 pixels around it, edges clamped.
     */
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[base + clamp(i + r + 1, len) * step];
                int sub = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xFF) - ((sub >> 16) & 0xFF);
                g += ((add >> 8) & 0xFF) - ((sub >> 8) & 0xFF);
                b += (add & 0xFF) - (sub & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
