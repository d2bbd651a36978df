/*
 * Reports whether a string is null or has no characters.
 */
package com.torbedor.iReader.tools;

/**
 * String checks.
 */
public class StringTools {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
