/*
 * Removes the share guide overlay from its parent on the first touch it receives.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

class GuideTouchListener implements View.OnTouchListener {
    final GuideShowRunnable guideRunnable;
    final FrameLayout layout;

    GuideTouchListener(GuideShowRunnable guideShowRunnable, FrameLayout frameLayout) {
        super();
        this.guideRunnable = guideShowRunnable;
        this.layout = frameLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Guards against removing a layout that is already detached.
        if (this.layout.getParent() != null) {
            BookSHUtil.removeFromParent(this.layout);
        }
        // Returns false, so this listener does not consume the event.
        return false;
    }
}
