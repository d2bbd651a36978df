/*
 * Cancels the pending HTTP task when the user cancels the progress dialog shown for it; the
 * argument passed to onCancel is ignored.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpTask;

class ShareCancelCallback implements APP.ProgressCancelListener {
    final HttpTask request;
    final Share share;

    ShareCancelCallback(Share share, HttpTask request) {
        this.share = share;
        this.request = request;
    }

    @Override
    public void onCancel(Object obj) {
        request.cancel();
    }
}
