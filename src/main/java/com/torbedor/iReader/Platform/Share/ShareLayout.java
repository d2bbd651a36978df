/*
 * Builds a frame whose first child is a full-size, center-cropped ImageView at index 0, so it is
 * drawn beneath every child added later. setBackgroundBitmap never touches that view directly but
 * hands the bitmap to a posted runnable, and resetBackground clears the picture.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A frame with a faint background picture behind its children (set through
 * ShareLayoutImageRunnable on the UI thread).
 */
public class ShareLayout extends FrameLayout {
    ImageView backgroundView;

    public ShareLayout(Context context) {
        this(context, null);
    }

    public ShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        // View.post queues the runnable for the UI thread, so this may be called from any thread.
        post(new ShareLayoutImageRunnable(this, bitmap));
    }

    void resetBackground() {
        backgroundView.setImageDrawable(null);
    }
}
