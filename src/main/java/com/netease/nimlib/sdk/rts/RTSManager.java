package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.rts.RTSManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSTimeOutEvent;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSCalleeAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;
import com.netease.nimlib.sdk.rts.model.RTSControlEvent;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSNetworkProxy;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.sdk.rts.model.RTSOnlineAckEvent;
import com.netease.nimlib.sdk.rts.model.RTSOptions;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.util.List;

/**
 * 实时会话功能管理接口定义
 */
public abstract class RTSManager {

    /**
     * 获取RTSManager对象
     *
     * @return RTSManager对象
     */
    public static RTSManager getInstance() {
        return RTSManagerImpl.RTSManagerHolder.INSTANCE;
    }

    /**
     * 主叫发起会话
     *
     * @param callee           被叫方
     * @param tunnelTypes      通道类型
     * @param options          发起会话参数
     * @param notifyOption     通知选项
     * @param rtsCallback 成功或者处理后的结果回调,可不填
     * @return 当前会话的唯一LocalSid
     */
    public abstract String start(String callee, List<RTSTunnelType> tunnelTypes, RTSOptions options,
                                 RTSNotifyOption notifyOption, RTSCallback<RTSData> rtsCallback);


    /**
     * 注册主方通话通道状态的通知<br>
     *
     * @param localSid               主被叫发起呼叫的会话唯一LocalSid
     * @param channelStateObserver   主叫方通道通知的观察者
     * @param flag                   true表示注册，false表示注销
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean observeChannelState(String localSid, RTSChannelStateObserver channelStateObserver, boolean flag);

    /**
     * 注册被叫方收到邀请的通知<br>
     *
     * @param inComingObserver    被叫方收到邀请的观察者
     * @param flag                true表示注册，false表示注销
     */
    public abstract void observeIncomingSession(Observer<RTSData> inComingObserver, boolean flag);

    /**
     * 注册被叫通话确认通知<br>
     *
     * @param localSid                主被叫发起呼叫的会话唯一LocalSid
     * @param calleeAckObserve      被叫方操作的观察者
     * @param flag                    true表示注册，false表示注销
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean observeCalleeAckNotification(String localSid, Observer<RTSCalleeAckEvent> calleeAckObserve, boolean flag);

    /**
     * 注册被叫通话设备在线状态通知<br>
     *
     * @param localSid                 主被叫发起呼叫的会话唯一LocalSid
     * @param onlineAckObserve       被叫设备在线状态的观察者
     * @param flag                     true表示注册，false表示注销
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean observeOnlineAckNotification(String localSid, Observer<RTSOnlineAckEvent> onlineAckObserve, boolean flag);

    /**
     * 注册被叫控制命令通知接口<br>
     *
     * @param localSid               主被叫发起呼叫的会话唯一LocalSid
     * @param controlObserver       被叫控制命令的观察者
     * @param flag                   true表示注册，false表示注销
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean observeControlNotification(String localSid, Observer<RTSControlEvent> controlObserver, boolean flag);

    /**
     * 注册被叫挂断通知接口<br>
     *
     * @param localSid               主被叫发起呼叫的会话唯一LocalSid
     * @param hangUpObserver        挂断通知的观察者
     * @param flag                   true表示注册，false表示注销
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean observeHangUpNotification(String localSid, Observer<RTSCommonEvent> hangUpObserver, boolean flag);


    /**
     * 注册被叫通知超时通知接口<br>
     *
     * @param localSid                 主被叫发起呼叫的会话唯一LocalSid
     * @param callTimeoutObserver    被叫通话超时的观察者
     * @param flag                     true表示注册，false表示注销
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean observeTimeoutNotification(String localSid, Observer<RTSTimeOutEvent> callTimeoutObserver, boolean flag);

    /**
     * 注册自定义数据接收监听<br>
     *
     * @param localSid              主被叫发起呼叫的会话唯一LocalSid
     * @param receiveTunDataObserver 自定义数据的观察者
     * @param flag                   true表示注册，false表示注销
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean observeReceiveData(String localSid, Observer<RTSTunData> receiveTunDataObserver, boolean flag);

    /**
     * 接受会话邀请
     *
     * @param localSid      主被叫发起呼叫的会话唯一LocalSid
     * @param rtsOptions      本地通道类型信息配置
     * @param rtsCallback 成功或者处理后的结果回调,可不填
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean accept(String localSid, RTSOptions rtsOptions, RTSCallback<Boolean> rtsCallback);

    /**
     * 发送控制命令<br>
     *
     * @param localSid        主被叫发起呼叫的会话唯一LocalSid
     * @param content         通知内容
     * @param rtsCallback 成功或者处理后的结果回调,可不填
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean sendControlCommand(String localSid, String content, RTSCallback<Void> rtsCallback);

    /**
     * 发送自定义数据<br>
     *
     * @param rtsTunData        自定义格式的数据
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean sendData(RTSTunData rtsTunData);

    /**
     * 设置麦克风开关<br>
     *
     * @param localSid 主被叫发起呼叫的会话唯一LocalSid
     * @param mute           true表示关闭麦克风，false表示打开
     */
    public abstract void setMute(String localSid, boolean mute);

    /**
     * 查询麦克风开关情况<br>
     *
     * @param localSid 主被叫发起呼叫的会话唯一LocalSid
     * @return true表示关闭，false表示开启
     */
    public abstract boolean isMuted(String localSid);

    /**
     * 设置扬声器开关<br>
     *
     * @param localSid 主被叫发起呼叫的会话唯一LocalSid
     * @param on             true表示开启免提，false表示关闭
     */
    public abstract void setSpeaker(String localSid, boolean on);

    /**
     * 查询是否启用扬声器<br>
     *
     * @param localSid 主被叫发起呼叫的会话唯一LocalSid
     * @return true表示扬声器开启，false表示关闭
     */
    public abstract boolean isSpeakerOn(String localSid);

    /**
     * 关闭通道
     *
     * @param localSid        主被叫发起呼叫的会话唯一LocalSid
     * @param rtsCallback 成功或者处理后的结果回调,可不填
     * @return 结果返回true表示SDK接收请求成功, 返回false表示参数错误导致SDK拒绝请求
     */
    public abstract boolean close(String localSid, RTSCallback<Void> rtsCallback);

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
