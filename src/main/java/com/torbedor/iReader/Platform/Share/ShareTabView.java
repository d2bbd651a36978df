/*
 * Lays out one equal-width TextView per theme name in a horizontal row. A tap only forwards its
 * index to the listener and does not change the highlight. The highlight moves only when
 * setSelectedIndex is called, so the owner must call it back or the tapped tab stays grey.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of the four card themes under the share pager. Tapping tab i asks the listener to
 * select page i; the pager reports back through setSelectedIndex.
 */
public class ShareTabView extends LinearLayout {
    private static final String[] THEMES = {"简约", "书香", "朦胧", "清新"};
    private OnTabSelectListener listener;

    public ShareTabView(Context context) {
        this(context, null);
    }

    public ShareTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < THEMES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(THEMES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // A final copy of i lets the anonymous listener capture it, so each tab reports its
            // own position from 0 to 3.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (listener != null) {
                        listener.selectPage(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts with the first theme highlighted, even before any listener is set.
        setSelectedIndex(0);
    }

    public void setOnTabSelectListener(OnTabSelectListener l) {
        listener = l;
    }

    /**
     * An index outside 0..childCount-1 leaves every tab unselected and grey.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? 0xFFE8554E : 0xFF888888);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    public interface OnTabSelectListener {
        void selectPage(int style);
    }
}
