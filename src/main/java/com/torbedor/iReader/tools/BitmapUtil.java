package com.torbedor.iReader.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: validity checks, saving, view capture and text rendering.
 */
public class BitmapUtil {

    /** True for null, recycled or zero-sized bitmaps. */
    public static boolean isInvalid(Bitmap bitmap) {
        return isBitmapEmpty(bitmap) || bitmap.isRecycled();
    }

    /** True for null bitmaps and bitmaps without pixels. */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    /** True for null or recycled bitmaps. */
    public static boolean isRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Writes the bitmap as PNG (JPEG when the path ends in .jpg), creating the parent directory.
     * Returns false for an invalid bitmap, an empty path or a failed write; never throws.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (isInvalid(bitmap) || StringUtil.isEmpty(path)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".jpg")
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            LOG.E("saveBitmap", e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Draws the view into a new bitmap of its current size. A view that has not been laid out is
     * measured and laid out at its requested size first. Null when it has no size or memory runs out.
     */
    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Renders text wrapped to width px on a background of bgColor, in textColor at textSizePx.
     * maxLines &lt;= 0 (e.g. -1) means no line limit. Null for empty text or a width &lt;= 0.
     */
    public static Bitmap createTextBitmap(String text, int bgColor, int textColor, int textSizePx, int maxLines, int width) {
        if (StringUtil.isEmpty(text) || width <= 0) {
            return null;
        }
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSizePx);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        int lines = maxLines > 0 ? Math.min(maxLines, layout.getLineCount()) : layout.getLineCount();
        int height = Math.max(1, layout.getLineBottom(lines - 1));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        canvas.clipRect(0, 0, width, height);
        layout.draw(canvas);
        return bitmap;
    }
}
