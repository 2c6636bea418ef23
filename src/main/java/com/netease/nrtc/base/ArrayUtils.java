/*
 * Null-tolerant array checks: a null array counts as empty and contains nothing.
 */
package com.netease.nrtc.base;

/**
 * Array tests.
 */
public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean contains(int[] array, int value) {
        if (array != null) {
            for (int v : array) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean contains(Object[] array, Object value) {
        if (array != null) {
            for (Object v : array) {
                // Compares by equals, and a null element matches only a null value, so
                // contains(new Object[]{null}, null) is true.
                if (v == null ? value == null : v.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
