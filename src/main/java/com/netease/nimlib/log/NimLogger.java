/*
 * Fronts android.util.Log in two ways: short forms that use the default tag, and forms that take a
 * tag. The one-argument info and error delegate to their tagged forms, e is another name for
 * error, and every message goes through String.valueOf.
 */
package com.netease.nimlib.log;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under the tag "NIM" unless one is given.
 */
public class NimLogger {

    private static final String TAG = "NIM";

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    /**
     * Push lines go under their own tag, so they can be filtered apart from the "NIM" ones.
     */
    public static void logPush(String msg) {
        info("NIM-push", msg);
    }
}
