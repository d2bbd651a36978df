package com.torbedor.iReader.sign;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of SignController: today's key, the user, the server's sign JSON, the locally stored
 * sign texts and the digest shipped with the app.
 */
class SignDataHelper {
    private static final String TAG = "SignController";

    /**
     * Today as yyyy-MM-dd by the server's clock.
     */
    static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Util.getServerTime()));
    }

    /**
     * The logged-in user, "" when logged out.
     */
    static String getUserName() {
        String name = Account.getInstance().getUserName();
        return name == null ? "" : name;
    }

    static void log(String msg) {
        LOG.I(TAG, msg);
    }

    /**
     * {"code":0,"body":{"signed","needRefresh","buttonUrl","buttonText","buttonIconUrl","tipText",
     * "tipUrl"}} gives today's record of the current user; a non-zero code, no body or bad JSON
     * gives null.
     */
    static SignData parseSignData(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONObject body = json.optJSONObject("body");
            if (json.optInt("code", -1) != 0 || body == null) {
                return null;
            }
            SignData data = new SignData();
            data.userName = getUserName();
            data.day = getToday();
            data.signed = body.optBoolean("signed", false);
            data.needRefresh = body.optBoolean("needRefresh", false);
            data.buttonUrl = body.optString("buttonUrl", "");
            data.buttonText = body.optString("buttonText", "");
            data.buttonIconUrl = body.optString("buttonIconUrl", "");
            data.tipText = body.optString("tipText", "");
            data.tipUrl = body.optString("tipUrl", "");
            return data;
        } catch (Exception e) {
            log("签到数据解析失败 " + e.getMessage());
            return null;
        }
    }

    /**
     * The button and tip last saved by SignController (KEY_SIGN_* prefs), unsigned; null when none
     * was ever saved. Not the server's answer for this user, so it needs a refresh.
     */
    static SignData getLocalSignData() {
        SPHelper sp = SPHelper.getInstance();
        SignData data = new SignData();
        data.userName = getUserName();
        data.day = getToday();
        data.needRefresh = true;
        data.buttonIconUrl = sp.getString("KEY_SIGN_BUTTON_ICON_URL", "");
        data.buttonText = sp.getString("KEY_SIGN_BUTTON_TXT", "");
        data.buttonUrl = sp.getString("KEY_SIGN_BUTTON_URL", "");
        data.tipText = sp.getString("KEY_SIGN_TIP_TXT", "");
        data.tipUrl = sp.getString("KEY_SIGN_TIP_URL", "");
        if (TextUtils.isEmpty(data.buttonText) && TextUtils.isEmpty(data.buttonUrl)
                && TextUtils.isEmpty(data.buttonIconUrl) && TextUtils.isEmpty(data.tipText)) {
            return null;
        }
        return data;
    }

    /**
     * The digest shipped as the asset SignController.DEFAULT_DIGEST_NAME (the digest list format),
     * marked isDefault; null when it can't be read.
     */
    static DigestData getLocalDigest() {
        InputStream in = null;
        try {
            in = APP.getAppContext().getAssets().open(SignController.DEFAULT_DIGEST_NAME);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            List<DigestData> list = DigestData.parseBookDigestList(out.toString("UTF-8"));
            if (list == null || list.isEmpty()) {
                return null;
            }
            DigestData digest = list.get(0);
            digest.isDefault = true;
            return digest;
        } catch (Exception e) {
            log("读取本地书摘失败 " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
