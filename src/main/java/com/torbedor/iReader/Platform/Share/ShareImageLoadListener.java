/*
 * Loads a share page's book cover. On event 7 it reads the image from the VolleyLoader cache and
 * posts a ShareImageRunnable to apply it; on event 0 it marks the cover unloaded and blurs the
 * page background with an empty path. pageIndex tells blurCover which page is meant.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.StringTools;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.OnHttpEventListener;

class ShareImageLoadListener implements OnHttpEventListener {
    final int pageIndex;
    final SharePageView pageView;
    final ShareBookDialog dialog;

    ShareImageLoadListener(ShareBookDialog shareBookDialog, SharePageView sharePageView, int i) {
        super();
        this.dialog = shareBookDialog;
        this.pageView = sharePageView;
        this.pageIndex = i;
    }

    @Override
    public void onHttpEvent(HttpEventSource task, int what, Object obj) {
        switch (what) {
            case 7:
                // With no image path there is nothing to fetch, and nothing is posted.
                if (!StringTools.isEmpty(this.dialog.imagePath)) {
                    // Zero width and height are passed for this cached lookup.
                    Bitmap bitmap = VolleyLoader.getInstance().get(this.dialog.imagePath, 0, 0);
                    IreaderApplication.getInstance().post(new ShareImageRunnable(this, bitmap));
                }
                break;
            case 0:
                this.dialog.coverLoaded = false;
                this.dialog.blurCover(this.pageView.getBlurView(), "", pageIndex);
                break;
        }
    }
}
