package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * An ImageView that lays a translucent dark shadow over its image in night mode.
 */
public class NightShadowImageView extends ImageView {

    /** The night shadow: black at 40% opacity. */
    static final int NIGHT_SHADOW = 0x66000000;

    public NightShadowImageView(Context context) {
        super(context);
    }

    public NightShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawColor(NIGHT_SHADOW);
        }
    }
}
