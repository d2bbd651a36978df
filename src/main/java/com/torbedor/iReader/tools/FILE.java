package com.torbedor.iReader.tools;

import java.io.File;

/**
 * File helpers.
 */
public class FILE {

    /** False for null or "" paths, else whether the file exists. */
    public static boolean isExist(String path) {
        return !StringUtil.isEmpty(path) && new File(path).exists();
    }
}
