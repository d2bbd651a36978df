package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.util.TypedValue;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.ui.view.MultiShapeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * App-wide helpers: click events, dp conversion, server time, dates and the avatar loader.
 */
public class Util {

    /** Taps closer together than this (ms) count as one. */
    private static final long QUICK_CLICK_INTERVAL = 500;

    private static long sLastClickTime;
    private static Object sLastClickOwner;

    /** Server clock minus phone clock, in ms, from the last reply's Date header. */
    private static long sServerTimeOffset;

    /** Logs a click event: the set fields of data plus its ext entries go to BEvent.clickEvent. */
    public static void clickEvent(EventMapData data) {
        if (data == null) {
            return;
        }
        Map<String, String> params = new ArrayMap<String, String>();
        put(params, "page_type", data.page_type);
        put(params, "page_name", data.page_name);
        put(params, "page_key", data.page_key);
        put(params, "cli_res_type", data.cli_res_type);
        put(params, "cli_res_id", data.cli_res_id);
        put(params, "cli_res_name", data.cli_res_name);
        put(params, "block_type", data.block_type);
        put(params, "block_name", data.block_name);
        if (data.ext != null) {
            for (Map.Entry<String, String> entry : data.ext.entrySet()) {
                put(params, entry.getKey(), entry.getValue());
            }
        }
        BEvent.clickEvent(params, true, null);
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int dipToPixel(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to px through TypedValue, truncated. */
    public static int dipToPixel2(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The date as "yyyy-MM-dd". */
    public static String getDateStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** Now in ms by the server's clock (phone clock plus the offset from the last Date header). */
    public static long getServerTime() {
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    /** The server time when a Date header was seen, else the phone time (the same value). */
    public static long getServerTimeOrPhoneTime() {
        return getServerTime();
    }

    /**
     * Takes the HTTP headers (Map of name to List of values or to a String) and stores the offset
     * of their "Date" header (RFC 1123) from the phone clock. Other input or a bad date is ignored.
     */
    public static void setServerTimeFromHeader(Object headers) {
        if (!(headers instanceof Map)) {
            return;
        }
        for (Object e : ((Map) headers).entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (entry.getKey() == null || !"Date".equalsIgnoreCase(entry.getKey().toString())) {
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof List && !((List) value).isEmpty()) {
                value = ((List) value).get(0);
            }
            if (value == null) {
                return;
            }
            try {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                sServerTimeOffset = format.parse(value.toString()).getTime() - System.currentTimeMillis();
            } catch (Exception ex) {
                LOG.E("setServerTimeFromHeader", ex.getMessage());
            }
            return;
        }
    }

    /** All local reading time in seconds (SPHelperTemp "localAllReadingTime", default 0). */
    public static long getLocalAllReadingTime() {
        return SPHelperTemp.getInstance().getLong("localAllReadingTime", 0);
    }

    /**
     * True when this tap follows the last accepted one within QUICK_CLICK_INTERVAL and should be
     * ignored. The first tap after the app (context) changes is always accepted.
     */
    public static boolean inQuickClick() {
        long now = SystemClock.elapsedRealtime();
        Object owner = APP.getAppContext();
        long passed = now - sLastClickTime;
        if (owner == sLastClickOwner && passed >= 0 && passed < QUICK_CLICK_INTERVAL) {
            return true;
        }
        sLastClickOwner = owner;
        sLastClickTime = now;
        return false;
    }

    /** Loads the image at url asynchronously into view; empty urls and invalid bitmaps are ignored. */
    public static void setCover(final MultiShapeView view, String url) {
        if (view == null || StringUtil.isEmpty(url)) {
            return;
        }
        VolleyLoader.getInstance().get(url, PATH.getCacheDir() + MD5.getMD5(url), new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response != null && !BitmapUtil.isInvalid(response.mBitmap)) {
                    view.setBitmap(response.mBitmap);
                }
            }
        });
    }

    /** Parses text with pattern; null for null text or a parse failure. */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Formats millis with pattern and parses it back, dropping what the pattern leaves out; null on failure. */
    public static Date transferLongToDate(String pattern, long millis) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            return format.parse(format.format(new Date(millis)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Activity.overridePendingTransition, skipped for a null activity. */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
