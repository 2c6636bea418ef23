package com.netease.nim.uikit.common;

import java.util.Collection;

/**
 * Small checks shared by the kit.
 */
public class CommonUtil {

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
