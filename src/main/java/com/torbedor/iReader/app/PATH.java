package com.torbedor.iReader.app;

import java.io.File;

/** File locations of the app. */
public class PATH {
    /** The app's share/image cache dir (created when missing), ending with '/'. */
    public static String getCacheDir() {
        File dir = new File(APP.getAppContext().getCacheDir(), "ireader");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
