package com.netease.nrtc.base.pool;

import java.util.ArrayDeque;

/**
 * A pool of reusable objects of one class, shared by the video receivers.
 */
public class ObjectPool<T> {
    private final ArrayDeque<T> free = new ArrayDeque<>();

    public ObjectPool(Class<T> type, int maxCount, int capacityBytes) {
    }

    /**
     * synchronized, since the video receivers share the pool.
     */
    public synchronized void clear() {
        free.clear();
    }
}
