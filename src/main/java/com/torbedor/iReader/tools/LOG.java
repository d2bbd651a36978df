package com.torbedor.iReader.tools;

import android.util.Log;

/**
 * Logging through android.util.Log; null messages are logged as "null".
 */
public class LOG {

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
