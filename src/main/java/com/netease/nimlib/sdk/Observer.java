package com.netease.nimlib.sdk;

/**
 * Receives the notifications of an observer service, on the main thread.
 */
public interface Observer<T> {
    /**
     * Runs on the main thread, so long work here blocks it.
     */
    void onEvent(T t);
}
