package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.listener.ICompoundChangeListener;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogItemClickListener;

/**
 * A row of two buttons: index 0 "分享" (share) on the left, index 1 "取消" (cancel) on the right.
 * A click reports the button's index to an OnDialogItemClickListener.
 */
public class GroupButtonUnSelected extends LinearLayout {

    static final String[] TEXTS = {"分享", "取消"};

    private final TextView[] buttons = new TextView[TEXTS.length];
    private ICompoundChangeListener listener;
    private int chosenBg, leftBg, rightBg;
    private int chosen = -1;

    public GroupButtonUnSelected(Context context) {
        this(context, null);
    }

    public GroupButtonUnSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TEXTS.length; i++) {
            final int index = i;
            TextView button = new TextView(context);
            button.setText(TEXTS[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(index, true);
                    if (listener instanceof OnDialogItemClickListener) {
                        ((OnDialogItemClickListener) listener).onItemClick(v, TEXTS[index], index, null);
                    }
                }
            });
            buttons[i] = button;
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Text colour of the right (cancel) button. */
    public void setColorRight(int color) {
        buttons[1].setTextColor(color);
    }

    /** Text colour of the left (share) button. */
    public void setColorLeft(int color) {
        buttons[0].setTextColor(color);
    }

    /** Backgrounds: of the chosen button, of the left and of the right button otherwise (0 = none). */
    public void setBackgroundID(int chosenRes, int leftRes, int rightRes) {
        chosenBg = chosenRes;
        leftBg = leftRes;
        rightBg = rightRes;
        applyBackgrounds();
    }

    /** Marks button index as chosen (selected true) or clears the choice; other indexes choose none. */
    public void show(int index, boolean selected) {
        chosen = selected && index >= 0 && index < buttons.length ? index : -1;
        applyBackgrounds();
    }

    public void setCompoundChangeListener(ICompoundChangeListener l) {
        listener = l;
    }

    private void applyBackgrounds() {
        for (int i = 0; i < buttons.length; i++) {
            int res = i == chosen && chosenBg != 0 ? chosenBg : i == 0 ? leftBg : rightBg;
            buttons[i].setSelected(i == chosen);
            if (res != 0) {
                buttons[i].setBackgroundResource(res);
            }
        }
    }
}
