/*
 * Reports status 8 with an empty message for the handler's request to its status listener;
 * ShareHandler.cancel runs it on the UI thread.
 */
package com.torbedor.iReader.Platform.Share;

class ShareCancelRunnable implements Runnable {
    final ShareHandler handler;

    ShareCancelRunnable(ShareHandler shareHandler) {
        super();
        this.handler = shareHandler;
    }

    @Override
    public void run() {
        // With no listener set, nothing is reported.
        if (this.handler.statusListener != null) {
            this.handler.statusListener.onShareStatus(this.handler.request, 8, "");
        }
    }
}
