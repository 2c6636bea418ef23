/*
 * Callback with no arguments, invoked when a timer finishes.
 */
package com.netease.nim.zhongxun.yuxin.find.interfaces;

public interface OnTimerResultListener {
    /**
     * description：定时器的回调接口，单次回调
     */
    void onTimerResult();
}
