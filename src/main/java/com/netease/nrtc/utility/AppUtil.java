/*
 * Static helpers that inspect the host app through its Context: flags from ApplicationInfo, the
 * package-name prefix, a directory for log files, and battery-optimization and permission status,
 * the last two reported only through Trace.
 */
package com.netease.nrtc.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.Preconditions;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;

import java.io.File;
import java.util.List;

public class AppUtil {

    public static boolean isDebuggable(Context context) {
        Preconditions.checkNotNull(context);
        // Masks the flags word, so this is true only when the debuggable bit is set, whatever
        // other bits are present.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static boolean isLargeHeap(Context context) {
        Preconditions.checkNotNull(context);
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    public static boolean isDevBuild() {
        // Compares two fixed literals, so the result is false.
        return "rel".equals("dev");
    }

    private static boolean isNimApp(Context context) {
        // Prefix match, so any package name that begins with these characters counts.
        return context.getPackageName().startsWith("com.netease.nim");
    }

    private static boolean isNrtcApp(Context context) {
        return context.getPackageName().startsWith("com.netease.nrtc");
    }

    public static boolean isNetEaseApp(Context context) {
        return isNimApp(context) || isNrtcApp(context);
    }

    public static String getLogDir(Context context) {
        File filesDir;
        // The external "log" directory is kept only when storage is available and
        // WRITE_EXTERNAL_STORAGE is granted; a null result or a denied permission both fall back
        // to the private "log" directory from getDir.
        filesDir = context.getExternalFilesDir("log");
        if (filesDir == null) {
            filesDir = context.getDir("log", Context.MODE_PRIVATE);
        } else if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())) {
        } else {
            filesDir = context.getDir("log", Context.MODE_PRIVATE);
        }
        return filesDir.getAbsolutePath();
    }

    public static void checkBatteryWhitelist(Context context) {
        Preconditions.checkNotNull(context);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations exists only from API 23, so older versions or a missing
        // PowerManager log nothing.
        if (BuildVersionChecks.isAtLeastMarshmallow() && pm != null) {
            if (!pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                Trace.warn("NRTC", "app is not on the device's power whitelist, please refer to https://goo.gl/FE5SeB");
            } else {
                Trace.info("NRTC", "app is on the device's power whitelist");
            }
        }
    }

    public static void checkPermissions(Context context) {
        List<String> missPermissions = DeviceUtils.checkPermission(context);
        // Only non-empty names are logged, so a non-empty list holding only empty names logs
        // nothing at all.
        if (missPermissions.isEmpty()) {
            Trace.info("NRTC", "Permission is OK");
        } else {
            for (String permission : missPermissions) {
                if (!StringUtils.isEmpty(permission)) {
                    Trace.error("NRTC", "Permission miss : " + permission);
                }
            }
        }
    }
}
