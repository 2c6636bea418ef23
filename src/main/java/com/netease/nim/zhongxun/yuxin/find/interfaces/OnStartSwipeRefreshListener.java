/*
 * Callback telling the listener to start its pull-to-refresh action.
 */
package com.netease.nim.zhongxun.yuxin.find.interfaces;

public interface OnStartSwipeRefreshListener {
    /**
     * description：开启下拉刷新后，下拉刷新获取成功，发送第一条朋友圈，也要开启下拉刷新动作
     */
    void onStartRefresh();
}
