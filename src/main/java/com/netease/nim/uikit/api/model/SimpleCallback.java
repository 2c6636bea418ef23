package com.netease.nim.uikit.api.model;

/**
 * One-shot result of an asynchronous kit call: success flag, the result (null on failure) and a code.
 */
public interface SimpleCallback<T> {

    /**
     * Called once per call. Read result only when success is true.
     */
    void onResult(boolean success, T result, int code);
}
