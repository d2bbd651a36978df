/*
 * Typed getters and setters over a named SharedPreferences file. The file is looked up again
 * through APP.getAppContext() on every call, so a replaced app context is used without rebuilding
 * the singleton. Setters use apply(), which updates memory at once and writes to disk in the
 * background. Subclasses choose a different file through the protected constructor.
 */
package com.torbedor.iReader.DB;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** Persistent preferences over the app's SharedPreferences file "ireader_sp". */
public class SPHelper {
    private static SPHelper sInstance;
    /**
     * The file name is fixed at construction. Each subclass instance, such as SPHelperTemp with
     * its own singleton, points at its own file.
     */
    private final String mName;

    protected SPHelper(String name) {
        mName = name;
    }

    public static synchronized SPHelper getInstance() {
        // The singleton is created lazily under the class lock, so concurrent first calls share
        // one instance.
        if (sInstance == null) {
            sInstance = new SPHelper("ireader_sp");
        }
        return sInstance;
    }

    /** The file of the current app (the app's context may be replaced, as in tests). */
    private SharedPreferences sp() {
        return APP.getAppContext().getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void setLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
