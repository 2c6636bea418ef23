package com.netease.nim.zhongxun.yuxin.enity;

import java.util.List;

/**
 * The app server's reply envelope: {"code": 0, "msg": "...", "data": ...}; code 0 is success.
 */
public class StatusCode<T> {

    private int code;
    private String msg;
    /**
     * Absent or null on replies whose data part is empty; read code before data.
     */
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

    /**
     * One page of a list reply: the items and how many pages there are.
     */
    public static class Page<E> {

        /**
         * Holds only the current page; totalPages counts every page.
         */
        private List<E> list;
        private int totalPages;

        public List<E> getList() {
            return list;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }
}
