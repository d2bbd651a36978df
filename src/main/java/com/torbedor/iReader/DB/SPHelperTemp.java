package com.torbedor.iReader.DB;

/** A second preferences store, the file "ireader_sp_temp" (reading time, guide flags). */
public class SPHelperTemp extends SPHelper {
    private static SPHelperTemp sInstance;

    private SPHelperTemp() {
        super("ireader_sp_temp");
    }

    public static synchronized SPHelperTemp getInstance() {
        if (sInstance == null) {
            sInstance = new SPHelperTemp();
        }
        return sInstance;
    }
}
