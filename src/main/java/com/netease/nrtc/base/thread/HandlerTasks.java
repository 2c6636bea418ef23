package com.netease.nrtc.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on handlers.
 */
public class HandlerTasks {

    /**
     * Created lazily by defaultHandler() and then reused for the life of the process.
     */
    private static Handler defaultHandler;

    /**
     * Posts the task; a null handler drops it.
     */
    public static void post(Handler handler, Runnable task) {
        if (handler != null) {
            handler.post(task);
        }
    }

    /**
     * Runs the task at once when already on the handler's thread, else posts it.
     */
    public static void runOnHandler(Handler handler, Runnable task) {
        // On the handler's own thread the task has finished before this returns; from any other
        // thread it runs later. A null handler throws here, unlike post.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static void postDelayed(Handler handler, Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    /**
     * The main thread's handler.
     */
    public static synchronized Handler defaultHandler() {
        // The method is synchronized, so two threads calling at once cannot create two handlers.
        if (defaultHandler == null) {
            defaultHandler = new Handler(Looper.getMainLooper());
        }
        return defaultHandler;
    }

    /**
     * @return true if the thread ended within the timeout.
     */
    public static boolean joinThread(Thread thread, long timeoutMs) {
        try {
            thread.join(timeoutMs);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers still see it; the result then only says
            // whether the thread happened to end.
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }
}
