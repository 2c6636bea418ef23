/*
 * Holds two static mutable strings, userHint and teamHint, shared by any code in the process that
 * reads or writes them.
 */
package com.netease.nim.uikit.api.model.event;

public class HintCache {
    public static String userHint = "";
    public static String teamHint = "";
}
