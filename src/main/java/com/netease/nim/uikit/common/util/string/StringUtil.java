package com.netease.nim.uikit.common.util.string;

/**
 * String checks shared by the kit.
 */
public class StringUtil {

    /**
     * Null and "" count as empty; whitespace does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
