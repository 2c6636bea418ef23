package com.netease.nim.zhongxun.event;

/**
 * WeChat's answer to a payment: 0 paid, -1 failed, -2 cancelled.
 */
public class WeChartPayEvent {
    int errCode;

    /**
     * errCode is stored as given, with no range check.
     */
    public WeChartPayEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
