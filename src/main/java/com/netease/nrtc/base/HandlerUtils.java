package com.netease.nrtc.base;

import android.os.Handler;

/**
 * Handler helpers.
 */
public class HandlerUtils {

    /**
     * Stops the handler's looper once the queued messages have run.
     */
    public static void quit(Handler handler) {
        if (handler != null) {
            // quitSafely runs the messages already due and drops any delayed past now. It needs
            // API 18 or later.
            handler.getLooper().quitSafely();
        }
    }
}
