package com.torbedor.iReader.Platform.Share;

import com.torbedor.net.NetListener;

/**
 * Remembers the downloaded share image of ShareUtil.getSubscribeShareData as the cached path.
 */
class ShareImageDownloadCallback implements NetListener {
    private final String path;

    ShareImageDownloadCallback(String path) {
        this.path = path;
    }

    @Override
    public void onHttpEvent(int event, Object obj) {
        if (event == 7) {
            ShareUtil.cachedSharePath = path;
        }
    }
}
