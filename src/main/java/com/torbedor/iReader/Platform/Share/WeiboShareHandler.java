/*
 * Checks that the Weibo package is installed and otherwise reports failure code 3 with a message.
 * It then sends the request as an intent aimed at that package through Share.handOff, and holds
 * nothing that release must free.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;

/**
 * Shares to Weibo by an intent to the Weibo app.
 */
class WeiboShareHandler extends ShareHandler {
    static final String PACKAGE = "com.sina.weibo";

    WeiboShareHandler(Activity activity, MessageReq req) {
        super(activity, req);
    }

    @Override
    public boolean canShare() {
        if (Share.isInstalled(context, PACKAGE)) {
            return true;
        }
        onShareFailed(3, "未安装微博");
        return false;
    }

    @Override
    public void doShare() {
        Share.handOff(this, Share.buildIntent(request, PACKAGE, null, null));
    }

    @Override
    public void release() {
    }
}
