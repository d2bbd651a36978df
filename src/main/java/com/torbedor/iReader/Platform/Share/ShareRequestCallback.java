/*
 * Carries out the share chosen in the dialog. When a preview view was given and the image request
 * has no image path yet, it first captures the view to a bitmap, saves it as a PNG in the cache
 * directory and stores that path in the request. It then passes the request to
 * Share.getInstance().onShare with a new ShareStatus.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Platform.Share.ShareDialog.ShareCallback;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BitmapUtil;

class ShareRequestCallback implements ShareCallback {
    private final ShareDialog dialog;
    private final View view;
    private final MessageReq req;

    ShareRequestCallback(ShareDialog dialog, View view, MessageReq req) {
        this.dialog = dialog;
        this.view = view;
        this.req = req;
    }

    @Override
    public void share(ShareEnum se) {
        if (view != null
                && req instanceof MessageReqImage
                && TextUtils.isEmpty(((MessageReqImage) req).mImageURL)) {// 尚无本地图片地址
            // The file name uses req.hashCode(); because the path is then stored in mImageURL, a
            // second share of the same request skips the capture.
            String path = PATH.getCacheDir() + "screen_" + req.hashCode() + ".png";
            Bitmap bitmap = BitmapUtil.captureView(view);
            BitmapUtil.saveBitmap(bitmap, path);
            ((MessageReqImage) req).mImageURL = path;// 赋值给本地图片地址
        }
        Share.getInstance().onShare(dialog.activity, se, req, new ShareStatus(), false);
    }
}
