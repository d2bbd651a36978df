package com.torbedor.iReader.Platform.Collection.behavior;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

/** Behaviour events, written to the log (tag "BEvent") as "<eventId> <params>". */
public class BEvent {
    public static void event(String eventId) {
        event(eventId, Collections.<String, String>emptyMap());
    }

    public static void event(String eventId, Map<String, String> params) {
        Log.i("BEvent", eventId + " " + params);
    }

    /** A click event; realTime and extra are not used by the log. */
    public static void clickEvent(Map<String, String> params, boolean realTime, Object extra) {
        event("click", params);
    }
}
