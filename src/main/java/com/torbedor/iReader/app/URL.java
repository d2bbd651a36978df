/*
 * Builds every address by concatenating onto URL_BASE, which is read once at class load. append
 * takes usr, p2, timestamp and sign from AccountParams in insertion order, removes sign when it is
 * not wanted and URI-encodes each value.
 */
package com.torbedor.iReader.app;

import android.net.Uri;

import com.torbedor.iReader.account.AccountParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server addresses, all built from one base: the system property ireader.server (default
 * http://localhost:8093).
 */
public class URL {
    public static final String URL_BASE = System.getProperty("ireader.server", "http://localhost:8093");
    public static final String URL_UC_BASE = URL_BASE + "/uc";
    public static final String URL_BASE_PHP = URL_BASE + "/php";
    public static final String URL_PAGE_INDEX = URL_BASE + "/index";
    public static final String URL_SHARE_BOOK_INFO = URL_BASE + "/share/bookinfo";
    public static final String URL_SHARE_BASE = URL_BASE;
    public static final String URL_COVER_DOWNLOAD = URL_BASE + "/cover/";
    public static final String URL_SHARE_NOTE_CHECK = URL_BASE + "/share/notecheck";
    public static final String URL_ACCOUNT_SHARE_RESULT = URL_BASE + "/share/result";
    public static final String URL_SIGN_DATA = URL_BASE + "/sign/data";
    public static final String URL_SIGN_JUMP_DEFAULT = URL_BASE + "/sign/page";
    public static final String URL_SIGN_INFO = URL_BASE + "/sign/info";
    public static final String URL_BOOK_DIGEST = URL_BASE + "/digest/list";
    public static final String URL_SHARE_URL = URL_BASE + "/share/url";

    /** Appends usr, p2, timestamp and sign (the MD5 of the others) as a query. */
    public static String appendURLParam(String url) {
        return append(url, true);
    }

    /** Appends usr, p2 and timestamp; "" gives just the query. */
    public static String appendURLParamNoSign(String url) {
        return append(url, false);
    }

    private static String append(String url, boolean sign) {
        Map<String, String> params = new LinkedHashMap<>();
        AccountParams.append(params);
        // The sign was computed over all params, and removing it afterwards leaves usr, p2 and
        // timestamp unchanged.
        if (!sign) {
            params.remove("sign");
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        // An existing '?' means the URL already has a query, so parameters are joined with '&'.
        char sep = sb.indexOf("?") < 0 ? '?' : '&';
        // A trailing '?' or '&' already separates, so the first parameter follows without another
        // one. "a?" gives "a?usr=...", "a?x=1" gives "a?x=1&usr=..." and "a" gives "a?usr=...".
        boolean open = sb.length() > 0 && (sb.charAt(sb.length() - 1) == '?' || sb.charAt(sb.length() - 1) == '&');
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!open) {
                sb.append(sep);
            }
            open = false;
            sep = '&';
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }
}
