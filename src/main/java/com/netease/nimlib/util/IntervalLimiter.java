package com.netease.nimlib.util;

import android.os.SystemClock;

/**
 * Lets a thing be done at most once per interval: ready until done, then again once the interval
 * has passed.
 */
public class IntervalLimiter {

    private final long interval;

    /**
     * -1 means never done, so the first check is always ready.
     */
    private long lastDone = -1;

    public IntervalLimiter(long interval) {
        this.interval = interval;
    }

    public boolean isReady() {
        // elapsedRealtime counts since boot, so changing the wall clock doesn't shift the
        // interval.
        return lastDone < 0 || SystemClock.elapsedRealtime() - lastDone >= interval;
    }

    public void markDone() {
        lastDone = SystemClock.elapsedRealtime();
    }
}
