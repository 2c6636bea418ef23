package com.netease.nimlib.sdk.avchat;

/**
 * The result of a call operation: success with its value, a failure code or an exception.
 */
public interface AVChatCallback<T> {
    void onSuccess(T t);

    /**
     * A failure carries a code, and a thrown error goes to onException instead.
     */
    void onFailed(int code);

    void onException(Throwable exception);
}
