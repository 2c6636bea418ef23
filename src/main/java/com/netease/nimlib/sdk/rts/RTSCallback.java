package com.netease.nimlib.sdk.rts;

/**
 * The answer to a real-time session call: its result, a failure code or an exception.
 */
public interface RTSCallback<T> {

    void onSuccess(T result);

    /**
     * code is the failure code; thrown errors go to onException instead.
     */
    void onFailed(int code);

    void onException(Throwable exception);
}
