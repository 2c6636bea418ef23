package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.rts.RTSManager2Impl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNetworkProxy;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

/**
 * 实时会话功能管理接口定义
 */
public abstract class RTSManager2 {

    /**
     * 获取RTSManager2对象
     *
     * @return RTSManager2对象
     */
    public static RTSManager2 getInstance() {
        // Every call returns the one instance held by RTSManager2Impl.RTSManager2Holder, and it is
        // separate from the RTSManager singleton. Sessions here are keyed by a sessionId the
        // caller chooses, not by a LocalSid the SDK returns. The same id is therefore passed to
        // createSession, joinSession, leaveSession and the observer methods. Unlike RTSManager,
        // the observe methods return nothing, so a rejected registration is not reported to the
        // caller. getNetworkProxy may return null when no proxy has been set.
        return RTSManager2Impl.RTSManager2Holder.INSTANCE;
    }

    /**
     * 创建会话房间
     *
     * @param sessionId              会话唯一ID
     * @param channelName            会话的名称，即房间名称
     * @param rtsCallback            成功或者处理后的结果回调,可不填
     */
    public abstract void createSession(String sessionId, String channelName, RTSCallback<Void> rtsCallback);

    /**
     * 加入已有的会话，加入房间
     * @param sessionId              会话唯一ID
     * @param needVideo              是否为视频房间
     * @param callback               成功或者处理后的结果回调,可不填
     */
    public abstract boolean joinSession(String sessionId, boolean needVideo, RTSCallback<RTSData> callback);

    /**
     * 离开会话，退出房间会话
     * @param sessionId              会话唯一ID
     * @param callback               成功或者处理后的结果回调,可不填
     */
    public abstract boolean leaveSession(String sessionId, RTSCallback<Void> callback);

    /**
     * 注册通道事件通知
     * @param sessionId               会话唯一ID
     * @param channelStateObserver    通道通知的观察者
     * @param flag                    true表示注册，false表示注销
     */
    public abstract void observeChannelState(String sessionId, RTSChannelStateObserver channelStateObserver, boolean flag);

    /**
     * 注册控制命令通知
     * @param sessionId              会话唯一ID
     * @param controlObserver        控制命令通知的观察者
     * @param flag                   true表示注册，false表示注销
     *
     */
    public abstract void observeControlNotification(String sessionId, Observer<RTSControlEvent> controlObserver, boolean flag);

    /**
     * 注册自定义数据接收监听
     * @param localSid               会话唯一ID
     * @param receiveTunDataObserver 自定义数据的观察者
     * @param flag                   true表示注册，false表示注销
     *
     */
    public abstract void observeReceiveData(String localSid, Observer<RTSTunData> receiveTunDataObserver, boolean flag);


    /**
     * 发送自定义数据<br>
     *
     * @param rtsTunData        自定义格式的数据
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean sendData(RTSTunData rtsTunData);

    /**
     * 发送控制命令<br>
     *
     * @param sessionId        会话唯一ID
     * @param content          通知内容
     * @param rtsCallback 成功或者处理后的结果回调,可不填
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean sendControlCommand(String sessionId, String content, RTSCallback<Void> rtsCallback);

    /**
     * 设置自定义网络相关依赖类
     */
    public abstract void setNetworkProxy(RTSNetworkProxy rtsNetworkProxy);

    /**
     * 获取网络相关依赖类
     *
     * @return 可能为null
     */
    public abstract RTSNetworkProxy getNetworkProxy();
}
