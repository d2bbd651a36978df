/*
 * Applies a loaded cover bitmap to a share page: sets it on the page's book view, marks the
 * dialog's cover as loaded, and blurs the page background from the same image path.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.tools.BitmapTools;
import com.torbedor.iReader.ui.view.MultiShapeView;

class ShareImageRunnable implements Runnable {
    final ShareImageLoadListener loader;
    final Bitmap bitmap;

    ShareImageRunnable(ShareImageLoadListener shareImageLoadListener, Bitmap bitmap) {
        super();
        this.loader = shareImageLoadListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // An invalid bitmap changes nothing, so coverLoaded keeps its earlier value.
        if (!BitmapTools.isInvalid(this.bitmap)) {
            loader.dialog.coverLoaded = true;
            MultiShapeView multiShapeView = (MultiShapeView) loader.pageView.findViewById(R.id.id_book);
            multiShapeView.setCoverBitmap(this.bitmap);
            loader.dialog.blurCover(loader.pageView.getBlurView(), loader.dialog.imagePath, loader.pageIndex);
        }
    }
}
