/*
 * Builds a horizontal title bar in code: a square icon view on the left and a single-line title
 * that fills the rest of the row, with setters for the title text, the icon image and the icon's
 * click handler.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: an icon (usually "back") on the left, then the title.
 */
public class ZYTitleBar extends LinearLayout {

    private final ImageView icon;
    private final TextView title;

    public ZYTitleBar(Context context) {
        this(context, null);
    }

    public ZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon is a 48dp square, converted to pixels for this screen's density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        // Width 0 with weight 1 lets the title take all the width left after the icon.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitleText(int resId) {
        title.setText(resId);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    public void setIconOnClickListener(OnClickListener l) {
        icon.setOnClickListener(l);
    }
}
