package com.netease.nimlib.sdk.avchat;

/**
 * The result of a network detection: loss, round-trip times and details.
 */
public interface AVChatNetDetectCallback {
    void onDetectResult(String id, int code, int loss, int rttMax, int rttMin, int rttAvg, int mdev, String detail);
}
