/*
 * Clears the handler's references when its share report finishes with event 0; any other event
 * leaves them in place.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.net.HttpResultListener;

class ShareResultCallback implements HttpResultListener {
    final ShareHandler handler;

    ShareResultCallback(ShareHandler shareHandler) {
        super();
        this.handler = shareHandler;
    }

    @Override
    public void onResult(int event, Object obj) {
        switch (event) {
            case 0:
                this.handler.clearReferences();
                break;
        }
    }
}
