package com.netease.nim.zhongxun.yuxin.find.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes for the friend-circle screens: dp to pixels and the status bar's height.
 */
public class Utils {

    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The status bar's height in pixels, 0 if the system names none.
     */
    public static int calcStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimen.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
