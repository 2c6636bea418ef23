/*
 * Samples this process's total PSS and the system's available memory in megabytes, using
 * ActivityManager on the shared misc handler. sample posts both reads as separate tasks and
 * returns at once. As a result, the getters and the log line on every 30th tick can still show the
 * previous values; both start at 0.
 */
package com.netease.nrtc.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.utility.MiscHandlerHolder;

import java.lang.ref.SoftReference;
import java.util.Locale;

public class MemoryMonitor {
    /**
     * Volatile because they are written by tasks on the handler thread and read from whichever
     * thread calls the getters.
     */
    private volatile long appMemoryMb = 0, availableMemoryMb = 0;
    /**
     * Holds the ActivityManager softly; getActivityManager looks it up again after the reference
     * has been cleared.
     */
    private SoftReference<ActivityManager> activityManagerRef = new SoftReference<ActivityManager>(null);
    private ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    private int[] pids;
    private int pid;
    private final Handler handler;

    MemoryMonitor() {
        // Only this process's pid is queried, so the first returned entry is its own.
        this.pids = new int[]{android.os.Process.myPid()};
        this.pid = 0;
        this.handler = MiscHandlerHolder.getInstance().getHandler();
    }

    public void sample() {
        readAppMemory(EngineState.appContext);
        readAvailableMemory(EngineState.appContext);
        if (MonitorTicks.tickCount % 30 == 0) {
            Trace.info("MemoryMonitor", String.format(Locale.US, "memory monitor stats [app memory use: %s mb, total memory available: %s mb]", appMemoryMb, availableMemoryMb));
        }
    }

    private void readAppMemory(final Context context){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = getActivityManager(context);
                Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
                if (memoryInfos != null && memoryInfos.length > 0) {
                    // getTotalPss is in kilobytes and integer division truncates, so 153600
                    // becomes 150.
                    appMemoryMb = memoryInfos[0].getTotalPss() / 1024;
                } else {
                    appMemoryMb = 0;
                }
            }
        });
    }

    private void readAvailableMemory(final Context context){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = getActivityManager(context);
                activityManager.getMemoryInfo(memoryInfo);
                // availMem is in bytes, and two divisions by 1024 give megabytes, so 2147483648
                // becomes 2048.
                availableMemoryMb = (long) (memoryInfo.availMem / 1024 / 1024);
            }
        });
    }

    public long getAppMemoryMb() {
        return appMemoryMb;
    }

    public long getAvailableMemoryMb() {
        return availableMemoryMb;
    }

    private ActivityManager getActivityManager(Context context) {
        ActivityManager am = activityManagerRef.get();
        if(am == null){
            am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManagerRef = new SoftReference<ActivityManager>(am);
        }
        return am;
    }
}
