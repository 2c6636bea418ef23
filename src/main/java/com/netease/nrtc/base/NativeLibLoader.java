package com.netease.nrtc.base;

/**
 * Loads the engine's native libraries; a library that can't be loaded is logged, and its natives
 * then fail when called.
 */
public class NativeLibLoader {

    /**
     * synchronized, so two threads never load at the same moment.
     */
    public static synchronized void load(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (Throwable e) {
            Trace.error("NativeLibLoader", "load " + libName + " failed: " + e.getMessage());
        }
    }
}
