/*
 * Collects Runnables posted from the main thread so runPending can run them in one batch later,
 * while posts from any other thread run at once on the caller. A Runnable already pending is moved
 * to the tail instead of being queued twice. After release, post ignores new tasks, but runPending
 * still runs what was queued.
 */
package com.netease.nrtc.utility;

import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class MainThreadTaskQueue {

    private Queue<Runnable> pendingTasks;
    private Queue<Runnable> runningTasks;
    private boolean released;
    private final Object lock;

    public MainThreadTaskQueue() {
        this.pendingTasks = new LinkedBlockingQueue<>();
        this.runningTasks = new LinkedBlockingQueue<>();
        this.lock = new Object();
    }

    public void post(Runnable runnable) {
        if (!released && runnable != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                synchronized (lock) {
                    // Remove then offer keeps a single copy: posting A, B, A leaves B then A.
                    pendingTasks.remove(runnable);
                    pendingTasks.offer(runnable);
                }
            } else {
                runnable.run();
            }
        }
    }

    public void runPending() {
        synchronized (lock) {
            // The batch is moved under the lock and run outside it, so tasks queued while it runs
            // wait for the next call.
            runningTasks.addAll(pendingTasks);
            pendingTasks.clear();
        }
        while (runningTasks.size() > 0) {
            Runnable next = runningTasks.poll();
            next.run();
        }
    }

    public void release() {
        released = true;
    }
}
