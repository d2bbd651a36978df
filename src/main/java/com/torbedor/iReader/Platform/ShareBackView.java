package com.torbedor.iReader.Platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The background of a share card: shows the blurred cover it is handed, dimmed so that the white
 * text on it stays readable.
 */
public class ShareBackView extends ImageView implements BitmapCallback {

    public ShareBackView(Context context) {
        this(context, null);
    }

    public ShareBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
    }

    /** Takes its size from the card, never from the bitmap. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
