package com.netease.nimlib.sdk;

/**
 * Result of an SDK call: success with its value, failure with a code, or an exception.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    /**
     * A failure carries a code, and a thrown error goes to onException instead.
     */
    void onFailed(int code);

    void onException(Throwable exception);
}
