/*
 * Finishes a share whose image first had to be downloaded. On completion it points the request at
 * the local file and re-enters Share.onShare with the same channel, request and status listener. A
 * missing file or a failed download shows a share-failed toast and, when the listener is a
 * ShareStatusCallback, reports result 2.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.OnHttpEventListener;

class ShareImageDownloadListener implements OnHttpEventListener {
    final String path;
    final MessageReqImage image;
    final Activity activity;
    final IShareStatus status;
    final Share share;

    ShareImageDownloadListener(Share share, String str, MessageReqImage shareImage, Activity activity, IShareStatus iShareStatus) {
        super();
        this.share = share;
        this.path = str;
        this.image = shareImage;
        this.activity = activity;
        this.status = iShareStatus;
    }

    @Override
    public void onHttpEvent(HttpEventSource task, int what, Object obj) {
        switch (what) {
            // Event 7 alone is not enough: the file at path must also exist before sharing goes
            // on.
            case 7:
                APP.hideProgressDialog();
                if (!FILE.isExist(this.path)) {
                    APP.showToast(R.string.share_fail);
                    if (this.status instanceof ShareStatusCallback) {
                        ((ShareStatusCallback) this.status).onShareResult(2);
                    }
                } else {
                    // The image address is replaced with the downloaded file's path before
                    // sharing.
                    this.image.mImageURL = this.path;
                    this.share.onShare(this.activity, this.image.mEnum, this.image, this.status);
                }
                break;
            // Event 0 takes the failure path without checking the file; other events are ignored
            // and leave the progress dialog up.
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.share_fail);
                if (this.status instanceof ShareStatusCallback) {
                    ((ShareStatusCallback) this.status).onShareResult(2);
                }
                break;
        }
    }
}
