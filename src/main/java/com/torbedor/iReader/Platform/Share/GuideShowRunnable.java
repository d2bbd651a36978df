/*
 * Shows a guide image over the share dialog and a toast about private notes. Each is guarded by
 * its own preference flag, so once that flag is set it does not show again. The image is placed
 * against the dialog's current page and button row, so the dialog's views must already be laid out
 * when this runs.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.View.box.NightShadowImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class GuideShowRunnable implements Runnable {
    final ShareBookDialog dialog;

    GuideShowRunnable(ShareBookDialog shareBookDialog) {
        super();
        this.dialog = shareBookDialog;
    }

    @Override
    public void run() {
        FrameLayout layout;
        NightShadowImageView imageView;
        FrameLayout.LayoutParams layoutParams;
        int top;
        // Skipped if the dialog has closed by the time this runs or if the guide flag is already
        // set.
        if (this.dialog.isShowing() && !SPHelperTemp.getInstance().getBoolean("guideNew13", false)) {
            layout = new FrameLayout(this.dialog.activity);
            imageView = new NightShadowImageView(this.dialog.activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.guide_idea_share_center);
            // The overlay fills the dialog root, so the first touch anywhere removes it.
            layout.setOnTouchListener(new GuideTouchListener(this, layout));
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(APP.getAppContext(), 64));
            View v = this.dialog.pageViews.get(this.dialog.viewPager.getCurrentItem());
            View r = v.findViewById(R.id.share_book_scroll_layout);
            // Free space below the current page's scroll layout: the button row's top, minus the
            // pager's top, minus the scroll layout's bottom.
            top = this.dialog.buttonLayout.getTop() - this.dialog.viewPager.getTop() - r.getBottom();
            // With under 10dp of space the image is simply centered. Otherwise it is centered on
            // the scroll layout: for example, pager top 100, layout top 20, layout height 400 and
            // image height 64 px give a top margin of 100+20+200-32 = 288.
            if (top < Util.dipToPixel2(APP.getAppContext(), 10)) {
                layoutParams.gravity = Gravity.CENTER;
            } else {
                top = this.dialog.viewPager.getTop() + r.getTop() + (r.getHeight() / 2) - layoutParams.height / 2;
                layoutParams.topMargin = top;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }

            layout.addView(imageView, layoutParams);
            this.dialog.rootLayout.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The flag is written only after the overlay has been added, so a run skipped because
            // the dialog had closed leaves it unset.
            SPHelperTemp.getInstance().setBoolean("guideNew13", true);
        }
        // Independent of the guide: the toast shows once, and only when the dialog needs no note
        // check.
        if (this.dialog.isShowing() && !this.dialog.needNoteCheck && !SPHelperTemp.getInstance().getBoolean("privateNoe", false)) {
            APP.showToast(R.string.share_note_private);
            SPHelperTemp.getInstance().setBoolean("privateNoe", true);
        }
    }
}
