/*
 * Writes startup diagnostics to Trace: SDK build details from IRtcEngine, a fixed submodule line,
 * then app and device details read through EngineState.appContext. logEnvironment calls the three
 * in that order. The last needs appContext set beforehand, and any exception there replaces both
 * of its lines with a single error line. isHttpUrl is a separate prefix test on a string.
 */
package com.netease.nrtc.utility;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.Arrays;

public class SystemInfoLogger {

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    public static void logEnvironment() {
        logSdkVersion();
        logSubmodules();
        logAppAndDeviceInfo();
    }

    private static void logSdkVersion() {
        Trace.info("NRTC", "SDK: {ver:"
                + IRtcEngine.versionName() + "."
                + IRtcEngine.versionCode()
                + ", rev:" + IRtcEngine.buildRevision()
                + ", branch:" + IRtcEngine.buildBranch()
                + ", date:" + IRtcEngine.buildDate()
                + ", server:" + IRtcEngine.serverEnv()
                + ", host:" + IRtcEngine.buildHost()
                + ", type:" + IRtcEngine.buildType()
                + "}");
    }

    private static void logSubmodules() {
        Trace.info("NRTC", "Submodules: {network:e4a720710, nmc-research:0f3cd8cb4, third_party:f1f34622f}");
    }

    @SuppressLint("NewApi")
    private static void logAppAndDeviceInfo() {
        try {
            // An unknown package name throws NameNotFoundException and an unset appContext throws
            // NullPointerException; either ends in the catch below.
            PackageInfo info = EngineState.appContext.getPackageManager().getPackageInfo(EngineState.appContext.getPackageName(), 0);
            final String packageName = info.packageName;
            final String version = info.versionName;
            final int build = info.versionCode;
            final int targetSdkVer = info.applicationInfo.targetSdkVersion;
            final String[] abis;
            // SUPPORTED_ABIS exists from API 21; older versions put the single CPU_ABI in an
            // array, so both paths print as a bracketed list, e.g. SUPPORTED_ABIS:[arm64-v8a,
            // armeabi-v7a].
            if (BuildVersionChecks.isAtLeastLollipop()) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI};
            }
            StringBuilder szAbis = new StringBuilder();
            szAbis.append("SUPPORTED_ABIS:");
            if (abis != null) {
                szAbis.append(Arrays.toString(abis));
            }
            Trace.info("NRTC", "App: {packageName:[" + packageName
                    + "], version:" + version
                    + ", build:" + build
                    + ", targetSdkVer:" + targetSdkVer
                    + ", debuggable:" + AppUtil.isDebuggable(EngineState.appContext)
                    + ", largeheap:" + AppUtil.isLargeHeap(EngineState.appContext)
                    + ", pid:" + Process.myPid()
                    + ", uid:" + Process.myUid()
                    + "}");
            Trace.info("NRTC", "Device: {MANUFACTURER:" + Build.MANUFACTURER
                    + ", MODEL:" + Build.MODEL
                    + ", BOARD:" + Build.BOARD
                    + ", SDK_INT:" + Build.VERSION.SDK_INT
                    + ", " + szAbis.toString()
                    + ", DISPLAY:" + Build.DISPLAY
                    + "}");
        } catch (Exception e) {
            Trace.error("NRTC", "Host: {Unknown}");
        }
    }
}
