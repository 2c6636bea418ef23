package com.netease.nimlib.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A queue that keeps the latest items only: adding to a full queue drops the oldest.
 */
public class FixedSizeQueue<T> {

    private final int capacity;

    private final ArrayDeque<T> items = new ArrayDeque<>();

    public FixedSizeQueue(int capacity) {
        this.capacity = capacity;
    }

    public void add(T item) {
        // Drops the oldest item before adding. With capacity 3 holding a, b, c, adding d leaves b,
        // c, d.
        if (items.size() == capacity) {
            items.poll();
        }
        items.add(item);
    }

    public T poll() {
        return items.poll();
    }

    public int size() {
        return items.size();
    }

    public List<T> toList() {
        // Returns a copy in oldest-first order, so changing it doesn't touch the queue.
        return new ArrayList<>(items);
    }
}
