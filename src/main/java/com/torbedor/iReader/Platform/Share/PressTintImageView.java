/*
 * Image view that tints its image with the item_share_pressed colour while pressed and clears the
 * tint on release, giving share icons a press highlight.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.chaozh.xincao.qumixiaoshuo.R;

class PressTintImageView extends ImageView {
    private final ShareItemAdapter adapter;

    PressTintImageView(ShareItemAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // SRC_ATOP paints the colour only over the image's opaque pixels, so the icon keeps
            // its outline.
            setColorFilter(getResources().getColor(R.color.item_share_pressed), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Removing the filter brings back the drawable's own colours.
            setColorFilter(null);
        }
    }
}
