package com.netease.nim.rtskit.common.log;

import android.util.Log;

/**
 * The real-time session kit's log: writes to the Android log.
 */
public class LogUtil {

    /**
     * Error level only; the tag and message go to Log.e unchanged.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
