// Stand-in for the third-party (QQ, Weibo, WeChat) authorization SDKs: grants it to the logged-in user.
package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAuthorizeCallback;
import com.torbedor.iReader.tools.MD5;

/** Open ids are stored in SPHelper per platform and user when authorized. */
public class ThirdAuthorHelper {
    private static String key(String platform) {
        return "open_id_" + platform + "_" + Account.getInstance().getUserName();
    }

    /** The logged-in user's open id on platform ("qq", "weibo", "weixin"), "" when not authorized. */
    public static String getOpenId(Context context, String platform) {
        return SPHelper.getInstance().getString(key(platform), "");
    }

    public static boolean isAuthorized(Context context, String platform) {
        return !TextUtils.isEmpty(getOpenId(context, platform));
    }

    /** Grants it to the logged-in user (a stable open id); fails with -1 when logged out. */
    public static void authorize(Context context, String platform, IAuthorizeCallback cb) {
        String user = Account.getInstance().getUserName();
        if (TextUtils.isEmpty(user)) {
            cb.onComplete(false, -1);
            return;
        }
        cb.onStart();
        SPHelper.getInstance().setString(key(platform), MD5.getMD5(platform + user));
        cb.onComplete(true, 0);
        cb.onEnd();
    }
}
