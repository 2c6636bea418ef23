/*
 * Keeps the SDK's process-wide state in static fields. init stores the application context and
 * options and starts the uptime clock; setLogin records the account and session; setStatus records
 * the sign-in status and announces changes. Until init runs, getContext returns null and
 * getProcessAliveTime counts from zero boot time.
 */
package com.netease.nimlib;

import android.content.Context;
import android.os.SystemClock;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.service.ObserverDispatcher;

/**
 * The SDK's process-wide state: the context, the options, the signed-in account and the sign-in status.
 */
public class NimCore {

    private static Context context;

    /**
     * Starts as SDKOptions.DEFAULT so that getOptions and getAppKey work before init; init also
     * falls back to it when given null.
     */
    private static SDKOptions options = SDKOptions.DEFAULT;

    private static LoginInfo loginInfo;

    private static String sessionId;

    private static long startTime;

    private static volatile StatusCode status = StatusCode.UNLOGIN;

    public static void init(Context ctx, SDKOptions sdkOptions) {
        // The application context is stored rather than the caller's context, so this static field
        // does not refer to a shorter-lived component.
        context = ctx.getApplicationContext();
        options = sdkOptions != null ? sdkOptions : SDKOptions.DEFAULT;
        startTime = SystemClock.elapsedRealtime();
    }

    public static Context getContext() {
        return context;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static String getAppKey() {
        // An app key in the options takes precedence; without one the signed-in account's key is
        // used, and with neither the result is null.
        if (options.appKey != null || loginInfo == null) {
            return options.appKey;
        }
        return loginInfo.getAppKey();
    }

    public static String getAccount() {
        return loginInfo == null ? null : loginInfo.getAccount();
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Sets the account being signed in (null once signed out) and the server's session id.
     */
    public static void setLogin(LoginInfo info, String session) {
        loginInfo = info;
        sessionId = session;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static long getProcessAliveTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    public static StatusCode getStatus() {
        return status;
    }

    /**
     * Records the sign-in status and tells AuthServiceObserver.observeOnlineStatus when it changes.
     */
    public static void setStatus(StatusCode code) {
        // Setting the current status again dispatches nothing, so observers hear only actual
        // changes.
        if (status == code) {
            return;
        }
        status = code;
        ObserverDispatcher.dispatch("AuthServiceObserver/observeOnlineStatus", code);
    }
}
