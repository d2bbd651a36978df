package com.torbedor.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET on a worker thread. The last reply text per url (without its timestamp/sign params) is kept
 * process-wide; a CacheAvailableListener gets it before the fetch. Then the fetch reports 10 with the
 * headers and 5 with the text, or 0.
 */
public class HttpChannel extends AbsHttpChannel {

    private static final Map<String, String> sCache = new ConcurrentHashMap<>();

    private volatile CacheAvailableListener mCacheListener;
    private final HttpCall mCall = new HttpCall();

    public void setCacheAvailableListener(CacheAvailableListener listener) {
        mCacheListener = listener;
    }

    public void request(String url) {
        request(url, 0);
    }

    /** timeoutSeconds &lt;= 0 uses the default timeout. */
    public void request(final String url, final int timeoutSeconds) {
        HttpCall.start("HttpChannel", new Runnable() {
            @Override
            public void run() {
                String key = cacheKey(url);
                CacheAvailableListener cacheListener = mCacheListener;
                String cached = key == null ? null : sCache.get(key);
                if (cacheListener != null && cached != null && !mCall.canceled()) {
                    cacheListener.isCacheAvailable(cached);
                }
                String text;
                try {
                    text = mCall.text(url, null, timeoutSeconds);
                } catch (Exception e) {
                    HttpCall.log(url, e);
                    if (!mCall.canceled()) fire(HttpCall.EVENT_ERROR, null);
                    return;
                }
                if (mCall.canceled()) return;
                sCache.put(key, text);
                fire(HttpCall.EVENT_HEADERS, mCall.mHeaders);
                fire(HttpCall.EVENT_TEXT, text);
            }
        });
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    /** The url with its timestamp and sign query params removed, as they change on every call. */
    static String cacheKey(String url) {
        if (url == null) return null;
        int q = url.indexOf('?');
        if (q < 0) return url;
        StringBuilder sb = new StringBuilder(url.substring(0, q));
        char sep = '?';
        for (String p : url.substring(q + 1).split("&")) {
            if (p.length() == 0 || p.startsWith("timestamp=") || p.startsWith("sign=")) continue;
            sb.append(sep).append(p);
            sep = '&';
        }
        return sb.toString();
    }
}
