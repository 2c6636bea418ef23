/*
 * All values come from the system display metrics, read once when the class loads, so the sizes
 * stay fixed afterwards.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size and density, and dp/sp to pixel conversion.
 */
public class ScreenUtil {

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static int screenWidth = metrics.widthPixels;
    public static int screenHeight = metrics.heightPixels;
    public static int screenMin = Math.min(screenWidth, screenHeight);

    public static int dip2px(float dipValue) {
        // Adding 0.5 rounds to the nearest pixel: 15dp at density 1.5 gives 23 pixels.
        return (int) (dipValue * metrics.density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * metrics.scaledDensity + 0.5f);
    }
}
