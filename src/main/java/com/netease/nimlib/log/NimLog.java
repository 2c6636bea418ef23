/*
 * Writes to logcat at info, warn or error under the caller's tag. String.valueOf turns a null
 * message into "null", so Log never receives null.
 */
package com.netease.nimlib.log;

import android.util.Log;

/**
 * The SDK's tagged log, written to android.util.Log.
 */
public class NimLog {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
