/*
 * Lazily creates one shared background HandlerThread named "nrtc_misc" and exposes its Handler.
 * release stops that thread's Looper and clears the singleton, so the next getInstance starts a
 * new thread, while getHandler on the released holder returns null.
 */
package com.netease.nrtc.utility;

import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nrtc.base.BuildVersionChecks;

public class MiscHandlerHolder {

    private static MiscHandlerHolder instance;

    private Handler handler;

    private MiscHandlerHolder() {
        HandlerThread thread = new HandlerThread("nrtc_misc");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static MiscHandlerHolder getInstance() {
        if (instance == null) {
            synchronized (MiscHandlerHolder.class) {
                if (instance == null) {
                    instance = new MiscHandlerHolder();
                }
            }
        }
        return instance;
    }

    public void release() {
        if (handler != null) {
            if (BuildVersionChecks.isAtLeastJellyBeanMr2()) {
                // quitSafely still delivers messages already due before stopping, whereas quit
                // drops all pending messages; quitSafely exists from API 18.
                handler.getLooper().quitSafely();
            } else {
                handler.getLooper().quit();
            }
            handler = null;
        }
        instance = null;
    }

    public Handler getHandler() {
        return handler;
    }
}
