package com.netease.nimlib.rts.system;

import android.os.Build;

/**
 * Whether this Android version runs real-time sessions.
 */
public class VersionChecker {

    /**
     * True from Jelly Bean (API 16) upward.
     */
    public static boolean isApiLevelSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
