package com.torbedor.iReader.plugin;

import android.content.res.Resources;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plug-in bookkeeping: the Resources of each plug-in by its resource package id (the top byte of
 * its ids), and the booklists a book was added to.
 */
public class PluginUtil {

    private static final Map<Integer, Resources> sResources = Collections.synchronizedMap(new HashMap<Integer, Resources>());
    private static final Set<String> sBooklistAdded = Collections.synchronizedSet(new HashSet<String>());

    /** res null removes the plug-in. */
    public static void registerPlugin(int packageId, Resources res) {
        if (res == null) sResources.remove(packageId);
        else sResources.put(packageId, res);
    }

    /** The plug-in Resources owning resId, or null. */
    public static Resources getPluginResource(int resId) {
        return sResources.get(resId >>> 24);
    }

    public static void setBooklistAdded(String booklistId) {
        if (booklistId != null) sBooklistAdded.add(booklistId);
    }

    public static boolean isBooklistAdded(String booklistId) {
        return sBooklistAdded.contains(booklistId);
    }
}
