/*
 * Treats null and the zero-length string alike as empty; nullToEmpty turns null into "" and passes
 * anything else through.
 */
package com.netease.nrtc.base;

/**
 * Null-safe string tests.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
