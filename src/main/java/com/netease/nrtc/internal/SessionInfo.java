/*
 * Pooled holder for a turn IP string and a proxy IP string that native code fills in through the
 * setters. obtain takes an instance from a small pool of soft references, or creates one, and
 * clears both fields before returning it. recycle puts an instance back, and the pool keeps at
 * most two. Both pool operations synchronize on one shared lock object.
 */
package com.netease.nrtc.internal;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

@CalledByNative
public class SessionInfo {

    /**
     * Soft references let the garbage collector reclaim pooled instances under memory pressure;
     * obtain then finds a null referent and allocates a new one.
     */
    private static Queue<SoftReference<SessionInfo>> pool = new ArrayDeque<>(
            2);
    private final static Object lock = new Object();

    private String turnIp;
    private String proxyIp;

    @CalledByNative
    public static SessionInfo obtain() {
        synchronized (lock) {
            SessionInfo param = null;
            if (pool.size() > 0) {
                // poll removes the entry even when get() returns null because the referent was
                // collected, so a cleared entry never stays in the pool.
                param = pool.poll().get();
            }
            if (param == null) {

                param = new SessionInfo();
            }
            // The reset runs for new and reused instances alike, so every caller starts from two
            // empty strings instead of values left by an earlier user.
            param.reset();
            return param;
        }
    }

    private SessionInfo() {

    }

    private void reset() {
        turnIp = "";
        proxyIp = "";
    }

    @CalledByNative
    public void recycle() {
        synchronized (lock) {

            // Caps the pool at two entries; a third recycled instance is not pooled and is left
            // for the garbage collector.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    public String getTurnIp() {
        return turnIp;
    }

    public String getProxyIp() {
        return proxyIp;
    }

    @CalledByNative
    public void setTurnIp(String turnIp) {
        this.turnIp = turnIp;
    }

    @CalledByNative
    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }
}
