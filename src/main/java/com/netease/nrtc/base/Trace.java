package com.netease.nrtc.base;

import android.util.Log;

/**
 * The engine's logger: writes to logcat under the caller's tag, with an optional id (user,
 * decoder...) before the message. The engines that use it hold it between acquire and release.
 */
public class Trace {

    private static int users;

    public static synchronized void acquire() {
        // Only the first acquire logs the start. Counts nest, so two acquires need two releases to
        // stop.
        if (users++ == 0) {
            Log.i("Trace", "trace started");
        }
    }

    public static synchronized void release() {
        // A release with no matching acquire is ignored, so the count never goes below zero.
        if (users > 0 && --users == 0) {
            Log.i("Trace", "trace stopped");
        }
    }

    /**
     * Logging goes straight to logcat whether or not acquire was called.
     */
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The id goes in brackets before the message: id 42 and "start" log "[42] start".
     */
    public static void debug(String tag, long id, String msg) {
        Log.d(tag, "[" + id + "] " + msg);
    }

    public static void info(String tag, long id, String msg) {
        Log.i(tag, "[" + id + "] " + msg);
    }

    public static void warn(String tag, long id, String msg) {
        Log.w(tag, "[" + id + "] " + msg);
    }

    public static void error(String tag, long id, String msg) {
        Log.e(tag, "[" + id + "] " + msg);
    }
}
