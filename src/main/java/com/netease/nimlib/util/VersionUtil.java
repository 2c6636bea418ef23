package com.netease.nimlib.util;

import android.os.Build;

/**
 * The Android version the SDK runs on.
 */
public class VersionUtil {

    public static boolean isAtLeast(int sdkInt) {
        // sdkInt is an API level, and the test is inclusive: 21 means Lollipop or later.
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
