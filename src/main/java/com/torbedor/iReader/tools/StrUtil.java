package com.torbedor.iReader.tools;

/**
 * String checks.
 */
public class StrUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Like isEmpty, and also true for the text "null" (a null that went through a concatenation). */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }
}
