/*
 * Holds the outcome of a request: a status code plus optional data and the throwable, if any, that
 * it produced.
 */
package com.netease.nimlib.sdk.util.api;

public class RequestResult<T> {
    public int code;
    public Throwable exception;
    public T data;

    public RequestResult(int code, T data, Throwable exception) {
        this.code = code;
        this.data = data;
        this.exception = exception;
    }
    /**
     * Leaves data and exception null.
     */
    public RequestResult(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "RequestResult{" +
                "code=" + code +
                ", exception=" + exception +
                ", data=" + data +
                '}';
    }
}
