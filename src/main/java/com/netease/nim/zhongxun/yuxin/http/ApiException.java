package com.netease.nim.zhongxun.yuxin.http;

import com.netease.nim.zhongxun.yuxin.enity.StatusCode;

/**
 * A reply of the app server whose code is not 0; its message is the server's.
 */
public class ApiException extends RuntimeException {

    private final int code;

    /**
     * The message comes from the response; code is kept as passed in.
     */
    public ApiException(int code, StatusCode<?> response) {
        super(response.getMsg());
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
