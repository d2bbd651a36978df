/*
 * Works like the Weibo handler but targets WeChat: canShare reports code 3 when the package is
 * missing, and doShare pins the intent to one WeChat activity.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares to a WeChat chat (WEIXIN) or to Moments (WEIXIN_FRIEND) by an intent to the WeChat app.
 */
class WeixinShareHandler extends ShareHandler {
    static final String PACKAGE = "com.tencent.mm";

    WeixinShareHandler(Activity activity, MessageReq req) {
        super(activity, req);
    }

    @Override
    public boolean canShare() {
        if (Share.isInstalled(context, PACKAGE)) {
            return true;
        }
        onShareFailed(3, "未安装微信");
        return false;
    }

    @Override
    public void doShare() {
        Intent intent = Share.buildIntent(request, PACKAGE, null, null);
        // setClassName replaces whatever component the intent had. WEIXIN_FRIEND goes to the
        // timeline screen, and every other enum value goes to the image share screen.
        intent.setClassName(PACKAGE, request.mEnum == ShareEnum.WEIXIN_FRIEND
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI");
        Share.handOff(this, intent);
    }

    @Override
    public void release() {
    }
}
