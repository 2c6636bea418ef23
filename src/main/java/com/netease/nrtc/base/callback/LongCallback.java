package com.netease.nrtc.base.callback;

/**
 * Callback with a long result (a user id).
 */
public interface LongCallback {
    void onResult(long uid);
}
