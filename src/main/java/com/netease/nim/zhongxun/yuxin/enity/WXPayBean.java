/*
 * Holds the WeChat pay order the server returns for a recharge; no setters exist, so the six
 * fields come only from the parsed reply, and each getter returns its field unchanged, null when
 * the reply lacks it.
 */
package com.netease.nim.zhongxun.yuxin.enity;

/**
 * The WeChat pay order the server answers a recharge with.
 */
public class WXPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Lists all six fields by name in declaration order, printing null for any that is absent.
     */
    @Override
    public String toString() {
        return "WXPayBean{appid=" + appid + ", partnerid=" + partnerid + ", prepayid=" + prepayid
                + ", noncestr=" + noncestr + ", timestamp=" + timestamp + ", sign=" + sign + "}";
    }
}
