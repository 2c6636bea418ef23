package com.netease.nimlib.sdk;

/**
 * The pending result of an SDK call; the callback (may be null) hears it on the main thread.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
