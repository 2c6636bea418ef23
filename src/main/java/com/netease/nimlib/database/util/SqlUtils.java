package com.netease.nimlib.database.util;

/**
 * Makes text safe inside a single-quoted SQL literal.
 */
public class SqlUtils {

    /**
     * Doubles each single quote; null becomes the empty text.
     */
    public static String escape(String value) {
        // For example, O'Brien becomes O''Brien, which SQL reads back as O'Brien.
        return value == null ? "" : value.replace("'", "''");
    }
}
