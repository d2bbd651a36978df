/*
 * Bookshelf widget that shows a minute count as one TextView per digit, coloured according to the
 * reader skin. init inflates bookshelf_readtime_layout, tries to load the Number.ttf asset font,
 * binds the views and sets the skin colour. setReadMinutes rebuilds the digit row, and showError
 * replaces it with an error text. readMinutes and textColor are kept so a theme change can redraw
 * the digits in the new colour.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

public class ReadTimeLayout extends LinearLayout implements OnThemeChangedListener {
    private LinearLayout container;

    private TextView minuteView;
    private TextView weekView;
    /**
     * Stays null if the asset can't be loaded, and the digits then use the default font.
     */
    private Typeface typeface=null;//自定义字库
    /**
     * Last value passed to setReadMinutes, kept so onThemeChanged can rebuild the digits.
     */
    private int readMinutes;
    /**
     * Set by applyThemeColor; each digit view copies it when created.
     */
    private int textColor;

    public ReadTimeLayout(Context context) {
        super(context);
        init(context);
    }

    public ReadTimeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadTimeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.bookshelf_readtime_layout, this);

        // Any failure while creating the font is swallowed, leaving typeface null.
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), "Number.ttf");
        } catch (Exception e) {
        }
        bindViews();
        applyThemeColor();
    }

    private void applyThemeColor() {
        // Picks the colour by the skin name in GeneralConfig; an unknown name falls back to the
        // same colour as the first case.
        switch (ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) {
            case "经典白":
                textColor = APP.getResources().getColor(R.color.time_color_jingdianbai);
                break;
            case "银灰":
                textColor = APP.getResources().getColor(R.color.time_color_yinhui);
                break;
            case "经典木纹":
                textColor = APP.getResources().getColor(R.color.time_color_jingdianmuwen);
                break;
            case "艾绿":
                textColor = APP.getResources().getColor(R.color.time_color_ailv);
                break;
            case "青蓝":
                textColor = APP.getResources().getColor(R.color.time_color_qinglan);
                break;
            case "原木简约":
                textColor = APP.getResources().getColor(R.color.time_color_yuanmujianyue);
                break;
            case "新春":
                textColor = APP.getResources().getColor(R.color.time_color_xinchun);
                break;
            case "缤纷粉":
                textColor = APP.getResources().getColor(R.color.time_color_binfencai);
                break;
            case "鹅卵灰":
                textColor = APP.getResources().getColor(R.color.time_color_eluanhui);
                break;
            default:
                textColor = APP.getResources().getColor(R.color.time_color_jingdianbai);
        }
        weekView.setTextColor(textColor);
        minuteView.setTextColor(textColor);
    }

    private void bindViews() {
        weekView = (TextView) findViewById(R.id.read_time_week);
        minuteView = (TextView) findViewById(R.id.read_time_minute);
        container = (LinearLayout) findViewById(R.id.time_container);
    }


    public void setReadMinutes(int readMinutes) {
        this.readMinutes = readMinutes;
        showMinutes(readMinutes);
    }

    private void showMinutes(int readMinutes) {
        int temp = readMinutes;
        // The digit count comes from the decimal string, so 0 still gets one digit view.
        int length = String.valueOf(temp).length();
        container.removeAllViews();
        // Resets the labels and visibility that showError may have changed.
        minuteView.setText(R.string.shelf_digest_readtime_minute);
        minuteView.setVisibility(VISIBLE);
        weekView.setText(R.string.shelf_digest_readtime_week);

        // Digits are taken lowest first, and each new view goes in at childCount − i, which is
        // index 0, in front of those already added. For 305: 5 gives [5], then 0 gives [0,5], then
        // 3 gives [3,0,5].
        for (int i = 0; i < length; i++) {
            int num = temp % 10;
            temp = temp / 10;
            TextView textView = new TextView(getContext());
            //设置自定义字库
            if (typeface!=null){
                textView.setTypeface(typeface);
            }
            textView.setText(String.valueOf(num));
            textView.setTextColor(textColor);
            textView.setTextSize(22);//只有是sp，才能随系统字体尺寸变化而变化
            container.addView(textView, container.getChildCount() - i);
        }
    }

    /**
     * The digits are removed and minuteView is hidden, which onThemeChanged checks before
     * redrawing; a later setReadMinutes makes it visible again.
     */
    public void showError() {
        minuteView.setText(APP.getString(R.string.shelf_digest_readtime_error));
        container.removeAllViews();
        minuteView.setVisibility(GONE);
    }

    @Override
    public void onThemeChanged(boolean isBlackMode) {
        // Digit views copy textColor only when they are created, so they are rebuilt after the
        // colour changes, unless the error view is showing.
        applyThemeColor();
        if (minuteView.getVisibility() == VISIBLE) {
            showMinutes(readMinutes);
        }
    }
}
