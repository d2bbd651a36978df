package com.torbedor.iReader.tools;

/**
 * Date helpers.
 */
public class DATE {

    /** The current time in ms, corrected to the server's clock (see Util.getServerTime). */
    public static long getFixedTimeStamp() {
        return Util.getServerTime();
    }
}
