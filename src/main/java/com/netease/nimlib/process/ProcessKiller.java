/*
 * Logs the current process id and app package as an error, then kills that same process through
 * Android.
 */
package com.netease.nimlib.process;

import android.content.Context;
import android.os.Process;

import com.netease.nimlib.log.NimLogger;

/**
 * Ends the calling process.
 */
public class ProcessKiller {

    public static void killSelf(Context context) {
        NimLogger.error("kill process " + Process.myPid() + " of " + context.getPackageName());
        Process.killProcess(Process.myPid());
    }
}
