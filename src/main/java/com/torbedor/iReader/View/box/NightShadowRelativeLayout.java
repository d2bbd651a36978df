/*
 * Draws the children first, then paints the shared NIGHT_SHADOW colour over the whole canvas when
 * the general config's night flag is on.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * A RelativeLayout that lays a translucent dark shadow over its children in night mode.
 */
public class NightShadowRelativeLayout extends RelativeLayout {

    public NightShadowRelativeLayout(Context context) {
        super(context);
    }

    public NightShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow comes after super so that it covers the children; drawn first, it would sit
        // under them and leave them unshaded.
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            canvas.drawColor(NightShadowImageView.NIGHT_SHADOW);
        }
    }
}
