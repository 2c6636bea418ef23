/*
 * Polls once a second on the shared misc handler to see whether this process is in the foreground
 * or visible, and tells registered listeners on the default handler each time that state flips.
 * start resets the stored state to background and begins polling. Each poll reschedules itself, so
 * polling goes on until stop cancels it and drops every listener. Registration is guarded by the
 * monitor's lock, while notification copies the list under that lock and calls listeners after
 * releasing it.
 */
package com.netease.nrtc.monitor;

import android.app.ActivityManager;
import android.os.Handler;

import com.netease.nrtc.base.thread.HandlerTasks;
import com.netease.nrtc.utility.MiscHandlerHolder;

import java.util.LinkedList;
import java.util.List;

public class AppForegroundMonitor {

    private static AppForegroundMonitor instance = null;

    /**
     * Last observed state, compared on each poll so listeners hear only about changes.
     */
    private boolean foreground;
    /**
     * Reposts itself after each check, which keeps a single repeating poll alive.
     */
    private Runnable pollTask = () -> {
            checkForeground();
            schedulePoll(1000);
    };
    private List<ForegroundListener> listeners = new LinkedList<>();
    /**
     * Snapshot of listeners taken under the lock, so callbacks run without holding it.
     */
    private List<ForegroundListener> pendingListeners = new LinkedList<>();
    private ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();

    public static AppForegroundMonitor getInstance() {
        if (instance == null) {
            instance = new AppForegroundMonitor();
        }

        return instance;
    }

    private AppForegroundMonitor() {
    }

    public void start() {
        // Starting as background means a first poll that finds the app visible reports true, while
        // an app in the background reports nothing until its state changes.
        foreground = false;
        schedulePoll(1000);
    }

    public void stop() {
        cancelPoll();
        listeners.clear();
    }

    private void schedulePoll(long delay) {
        Handler handler = MiscHandlerHolder.getInstance().getHandler();
        if (handler != null) {
            // Removing first keeps at most one pending poll, even if start is called twice.
            handler.removeCallbacks(pollTask);
            handler.postDelayed(pollTask, delay);
        }
    }

    private void cancelPoll() {
        Handler handler = MiscHandlerHolder.getInstance().getHandler();
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    private void checkForeground() {
        ActivityManager.getMyMemoryState(processInfo);
        // VISIBLE also counts, so a visible but unfocused app is reported as foreground.
        boolean foreground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        if (foreground != this.foreground) {
            this.foreground = foreground;
            final boolean current = foreground;
            HandlerTasks.defaultHandler().post(() -> {
                synchronized (AppForegroundMonitor.this) {
                    pendingListeners.addAll(listeners);
                }
                for (ForegroundListener l : pendingListeners) {
                    l.onForegroundChanged(current);
                }
                pendingListeners.clear();
            });
        }
    }

    public void addListener(ForegroundListener l) {
        if (l != null) {
            synchronized (this) {
                // Removing before adding prevents duplicates, and re-adding an existing listener
                // moves it to the end of the notification order.
                listeners.remove(l);
                listeners.add(l);
            }
        }
    }

    public void removeListener(ForegroundListener l) {
        if (l != null) {
            synchronized (this) {
                listeners.remove(l);
            }
        }
    }

    public interface ForegroundListener {

        void onForegroundChanged(boolean foreground);
    }

}
