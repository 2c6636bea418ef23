package com.netease.nim.zhongxun.yuxin.enity;

/**
 * The app server's reply envelope: {"code": 0, "msg": "...", "data": ...}; code 0 is success.
 */
public class StatusCode<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
