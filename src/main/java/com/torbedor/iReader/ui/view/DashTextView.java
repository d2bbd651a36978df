/*
 * Draws a dashed line under every laid-out line of a TextView's text, after the normal text
 * drawing, in the current text colour. The dash pattern and stroke width are set once from the
 * screen density, and each draw rebuilds one shared path.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws a dashed underline, in the text colour, under each line of text.
 */
public class DashTextView extends TextView {

    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DashTextView(Context context) {
        this(context, null);
    }

    public DashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dashPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one dp but never thinner than one pixel; dashes are 4dp on and 2dp off.
        dashPaint.setStrokeWidth(Math.max(1f, density));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 2 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        // Before the first layout there are no lines to underline.
        if (layout == null) {
            return;
        }
        dashPaint.setColor(getCurrentTextColor());
        int left = getCompoundPaddingLeft(), top = getExtendedPaddingTop();
        float gap = dashPaint.getStrokeWidth() * 2;
        path.reset();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Line positions are relative to the layout, so the padding offsets are added; the
            // dash sits two stroke widths below the baseline.
            float y = top + layout.getLineBaseline(i) + gap;
            path.moveTo(left + layout.getLineLeft(i), y);
            path.lineTo(left + layout.getLineRight(i), y);
        }
        canvas.drawPath(path, dashPaint);
    }
}
