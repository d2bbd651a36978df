/*
 * Listener for the report sent by ShareHandler.reportShareResult; it keeps the handler but acts on
 * no event, so the handler's references stay set.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.net.HttpResultListener;

class ShareResultNoOpListener implements HttpResultListener {
    final ShareHandler handler;

    ShareResultNoOpListener(ShareHandler shareHandler) {
        super();
        this.handler = shareHandler;
    }

    @Override
    public void onResult(int event, Object obj) {
        // the report result is ignored
    }
}
