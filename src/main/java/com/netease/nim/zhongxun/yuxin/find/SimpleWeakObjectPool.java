/*
 * Fixed-capacity stack of weak references used as an object pool: put pushes into the slot after
 * curPointer and get pops from the top. get returns null when the pool is empty or when the
 * collector has already cleared the popped reference. get and put are synchronized on the pool;
 * clearPool and size are not. size reports capacity, not how many objects are pooled.
 */
package com.netease.nim.zhongxun.yuxin.find;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * 描述：简单弱引用对象池
 */

public final class SimpleWeakObjectPool<T> {

    private WeakReference<T>[] objsPool;
    private int                size        = 0;
    /**
     * Index of the top filled slot; -1 means the pool is empty.
     */
    private int                curPointer  = -1;

    @SuppressWarnings("unchecked")
    public SimpleWeakObjectPool(int size) {
        this.size = size;
        objsPool = (WeakReference<T>[]) Array.newInstance(WeakReference.class, size);
    }

    public SimpleWeakObjectPool() {
        this(5);
    }

    public synchronized T get() {
        T t = null;
        if (curPointer != -1 && curPointer <= objsPool.length) {
            // The slot is freed even if its referent was already collected, in which case null is
            // returned.
            t = objsPool[curPointer].get();
            objsPool[curPointer] = null;
            curPointer--;
        }
        return t;
    }

    public synchronized boolean put(T t) {
        // Refuses once the top slot is the last one, e.g. with capacity 5 a sixth put returns
        // false because curPointer is already 4.
        if (curPointer != -1 && curPointer >= (objsPool.length - 1))
            return false;
        curPointer++;
        objsPool[curPointer] = new WeakReference<>(t);
        return true;
    }

    public void clearPool() {
        for (int i = 0; i < objsPool.length; i++) {
            if (objsPool[i] != null) {
                objsPool[i].clear();
            }
            objsPool[i] = null;
        }
        // Resets to empty so the next put starts again at slot 0.
        curPointer = -1;
    }

    public int size() {
        return objsPool == null ? 0 : objsPool.length;
    }
}
