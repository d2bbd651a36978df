package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that can be dragged up to 48dp past either end and springs back on
 * release (HorizontalScrollView springs back by itself once an over-scroll is allowed).
 */
public class ReboundScrollViewHorizontal extends HorizontalScrollView {

    private final int maxOverScroll;

    public ReboundScrollViewHorizontal(Context context) {
        this(context, null);
    }

    public ReboundScrollViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxOverScroll = (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                isTouchEvent ? maxOverScroll : maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
