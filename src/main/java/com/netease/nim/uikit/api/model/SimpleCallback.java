package com.netease.nim.uikit.api.model;

/**
 * The result of a kit call: whether it succeeded, the value, and the SDK's code.
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
