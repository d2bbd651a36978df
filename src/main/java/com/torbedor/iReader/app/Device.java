package com.torbedor.iReader.app;

/** Device and channel values sent with requests. */
public class Device {
    /** The channel id sent as p2 (share links and common parameters). */
    public static String p2 = "p2_default";
    /** The channel id sent as p2 in the QR share link. */
    public static String P2 = "p2_default";

    /** -1 when there is no connected network, else the ConnectivityManager type. */
    public static int getNetType() {
        return DeviceInfor.getLastNetType(APP.getAppContext());
    }
}
