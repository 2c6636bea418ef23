package com.netease.nim.zhongxun.yuxin.enity;

/**
 * A team as the app server answers for it: its IM team id.
 */
public class TeamInfo {

    /**
     * Null when the reply carries no id.
     */
    private String tid;

    public String getTid() {
        return tid;
    }
}
