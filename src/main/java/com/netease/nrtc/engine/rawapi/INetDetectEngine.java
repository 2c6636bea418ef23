package com.netease.nrtc.engine.rawapi;

import android.content.Context;

import com.netease.nrtc.NetDetector;

import java.util.Set;

@SuppressWarnings("unused")
public class INetDetectEngine {

    /**
     * 设置自定义的测麦host地址
     * @param url 自定义测麦的http地址
     */
    public static void setCustomNetDetectServer(String url) {
        NetDetector.getInstance().setDetectUrl(url);
    }

    /**
     * 开始已购买各项服务的ip地址的网络质量测试
     * @param context 上下文信息
     * @param uuid 本次测试id
     * @param appkey 开发者申请的appkey
     * @param timeout 数据包超时时长
     * @param count 发送数据包的个数
     * @param handler 结果回调
     */
    public static String startNetDetect(Context context, String uuid, String appkey,
            int timeout, int count, IRtcNetDetectHandler handler){
        NetDetector.getInstance().initialize(context, "nrtc_detect", appkey);
        return NetDetector.getInstance().startDetect(uuid, timeout, count, handler);
    }

    /**
     * 设置IP地址测试
     * @param context 上下文信息
     * @param appkey 开发者申请的appkey
     * @param addrs 地址列表,格式:ip:port
     * @param timeout 数据包超时时长
     * @param count 发送数据包的个数
     * @param interval 数据包发送间隔
     * @param handler 结果回调
     */
    public static void startNetDetect(Context context, String appkey, IRtcNetDetectHandler handler,
            Set<String> addrs, int timeout, int count, int interval) {
        NetDetector.getInstance().initialize(context, "nrtc_detect", appkey);
        NetDetector.getInstance().detectWithType(addrs, timeout, count, interval, handler);
    }

    /**
     * 设置IP地址测试
     * @param context 上下文信息
     * @param appkey 开发者申请的appkey
     * @param turnaddrs 地址列表,格式:ip:port
     * @param proxyaddrs 地址列表,格式:ip:port
     * @param channels 频道集合
     * @param timeout 数据包超时时长
     * @param count 发送数据包的个数
     * @param handler 结果回调
     */
    public static void startNetDetect(Context context, String appkey, IRtcNetDetectHandler handler,
            Set<String> turnaddrs, Set<String> proxyaddrs, Set<Integer> channels,
            int timeout, int count) {
        NetDetector.getInstance().initialize(context, "nrtc_detect", appkey);
        NetDetector.getInstance().detectAddresses(turnaddrs, proxyaddrs, channels,
                timeout, count, handler);
    }
    /**
     * 停止网络测试任务
     * @param uuid detect id
     */
    public static void stopNetDetect(String uuid) {
        NetDetector.getInstance().cancelDetect(uuid);
    }
}
