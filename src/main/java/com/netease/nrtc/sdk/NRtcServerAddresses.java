/*
 * Holds six public, mutable address strings for the channel, room, statistics, function,
 * compatibility-configuration and network-detection servers, each null until assigned.
 */
package com.netease.nrtc.sdk;

public class NRtcServerAddresses {

    /**
     * 频道服务器地址
     */
    public String channelServer;

    /**
     * 房间服务器地址
     */
    public String roomServer;

    /**
     * 统计服务器地址
     */
    public String statisticsServer;

    /**
     * 功能服务器地址
     */
    public String functionServer;

    /**
     * 兼容性配置服务器地址
     */
    public String compatServer;

    /**
     * 网络探测服务器地址
     */
    public String netDetectServer;
}
