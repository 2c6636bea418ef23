/*
 * Declares one no-argument callback, onCancelProgress, returning nothing.
 */
package com.netease.nim.zhongxun.yuxin.http;

public interface ProgressCancelListener {
    void onCancelProgress();
}
