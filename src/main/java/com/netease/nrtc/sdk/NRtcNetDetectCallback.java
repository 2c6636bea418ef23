package com.netease.nrtc.sdk;

/**
 * Receives the result of a net detection task.
 */
public interface NRtcNetDetectCallback {
    /**
     * uuid tells which detection task the result belongs to.
     */
    void onNetDetectResult(String uuid, int code, int loss, int rttMax, int rttMin, int rttAvg, int rttMdev, String detailInfo);
}
