/*
 * Static helpers that identify the current Android process and check whether the app's main
 * process is running. The current process name comes from this pid's cmdline file, with
 * ActivityManager polling as the fallback when that read fails. isMainProcess compares that name
 * with the package name. isMainProcessLive scans the running processes for an entry named after
 * the package.
 */
package com.netease.nimlib.sdk.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.List;

/**
 * NIM工具类
 */
public final class NIMUtil {
    /**
     * Private constructor; the class holds only static methods.
     */
    private NIMUtil() {
    }

    /**
     * 是否主进程，依据是主进程的包名就是 packageName
     *
     * @return true 主进程
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        // The main process is the one named exactly after the package; for package com.example, a
        // process named com.example:push gives false.
        return context.getApplicationContext().getPackageName().equals(getProcessName(context));
    }

    /**
     * 获取包含主进程和子进程及所有其他进程的进程名称
     */
    public static String getProcessName(Context context) {

        // Null here means the cmdline read threw, so the slower ActivityManager lookup is tried.
        String processName = getProcessFromFile();
        if (processName == null) {
            // 兜底方法：通过 ActivityManager 获取
            processName = getProcessNameByAM(context);
        }
        return processName;
    }

    private static String getProcessFromFile() {
        BufferedReader reader = null;
        String processName = null;
        try {
            String cmdPath = "/proc/" + android.os.Process.myPid() + "/cmdline";
            // ISO-8859-1 maps each byte to one char, so the raw bytes pass through unchanged.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdPath), "iso-8859-1"));
            int c;
            StringBuilder processNameBuilder = new StringBuilder();
            // The loop stops at the first NUL byte, which ends the name in cmdline, or at end of
            // stream, where read returns -1.
            while ((c = reader.read()) > 0) {
                processNameBuilder.append((char) c);
            }
            processName = processNameBuilder.toString();
        } catch (Exception e) {
            // ignore
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return processName;
    }

    private static String getProcessNameByAM(Context context) {
        String processName = null;
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null) {
            return processName;
        }

        // Polls until the entry for this pid appears with a non-empty name, sleeping 100 ms
        // between tries; returns null only when no ActivityManager is available.
        while (TextUtils.isEmpty(processName)) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();

            if (processInfoList != null) {
                for (RunningAppProcessInfo info : processInfoList) {
                    if (info.pid == android.os.Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(processName)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return processName;
    }

    /**
     * 判断主进程是否存活
     */
    public static boolean isMainProcessLive(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        ActivityManager m = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (m != null) {
            List<RunningAppProcessInfo> list = m.getRunningAppProcesses();
            if (list != null) {
                for (RunningAppProcessInfo info : list) {
                    // Only an exact match on the package name counts, so secondary processes such
                    // as com.example:push are not taken as the main one.
                    if (info.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check if the collection is empty
     *
     * @param collection to check
     * @return null or empty will return true;
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
