package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

public abstract class AVChatManagerLite {
    public static AVChatManagerLite getInstance() {
        // Returns the same instance as AVChatManager.getInstance(), typed down to the lighter API.
        return AVChatManagerImpl.InstanceHolder.INSTANCE;
    }

    // 开启Rtc
    public abstract boolean enableRtc();

    // 开启Rtc
    public abstract boolean enableRtc(AVChatServerAddresses addresses);

    // 开启Rtc
    public abstract boolean enableRtc(int channelProfile);

    // 开启Rtc
    public abstract boolean enableRtc(int channelProfile, boolean autoDispatch);

    // 开启Rtc
    public abstract boolean enableRtc(int channelProfile, boolean autoDispatch, AVChatServerAddresses addresses);

    /**
     * Counterpart to every enableRtc overload; the enable and disable calls are paired per
     * session.
     */
    public abstract boolean disableRtc();

    // 设置Rtc模式
    public abstract boolean setChannelProfile(int channelProfile);

    // 开启/关闭扬声器
    public abstract void setSpeaker(boolean enable);

    // 开启/关闭mic
    public abstract void setMicrophoneMute(boolean mute);

    /**
     * 设置CPU/网络状态的调整策略
     *
     * @param strategy 调整策略
     */
    public abstract boolean setVideoQualityStrategy(int strategy);

    // 开启视频预览
    public abstract boolean startVideoPreview();

    // 关闭视频预览
    public abstract boolean stopVideoPreview();

    // 开启视频
    public abstract boolean enableVideo();

    // 关闭视频
    public abstract boolean disableVideo();

    // 获取Speaker状态
    public abstract boolean speakerEnabled();

    // 获取静音设置
    public abstract boolean isMicrophoneMute();

    // 获取当前call id
    public abstract long getCurrentChatId();

    // 获取本地用户关闭视频信息
    public abstract boolean isLocalVideoMuted();

    // 获取远端用户视频信息
    public abstract boolean isRemoteVideoMuted(String account);

    // 获取本地用户静音信息
    public abstract boolean isLocalAudioMuted();

    // 获取远端用户静音信息
    public abstract boolean isRemoteAudioMuted(String account);

    /**
     * Reports the state set by muteAllRemoteAudio, separately from per-account isRemoteAudioMuted.
     */
    public abstract boolean isAllRemoteAudioMuted();

    // 设置视频采集器
    public abstract boolean setupVideoCapturer(AVChatVideoCapturer captureFactory);

    // 设置视频预览画布
    public abstract boolean setupLocalVideoRender(IVideoRender surfaceView, boolean zOrderMediaOverlay, int zOrder);

    // 打开/关闭本地视频发送
    public abstract void muteLocalVideo(boolean muted);

    // 打开/关闭本地音频发送
    public abstract void muteLocalAudio(boolean muted);

    // 打开/关闭对端视频接收
    public abstract void muteRemoteVideo(String account, boolean muted);

    // 打开/关闭对端语音接收
    public abstract void muteRemoteAudio(String account, boolean muted);

    // 打开/关闭所有对端语音接收
    public abstract void muteAllRemoteAudio(boolean muted);

    // 设置视频 view
    public abstract boolean setupRemoteVideoRender(String account, IVideoRender surfaceView, boolean zOrderMediaOverlay, int zOrder);

    // 查询属性
    public abstract AVChatParameters getParameters(AVChatParameters parameters);

    // 设置属性
    public abstract void setParameters(AVChatParameters parameters) throws IllegalArgumentException;

    /**
     * The key's type parameter ties the returned value's type to the key, so no cast is needed at
     * the call site.
     */
    public abstract <T> T getParameter(AVChatParameters.Key<T> key);

    /**
     * The value type is checked against the key at compile time; values the key rejects at run
     * time raise IllegalArgumentException.
     */
    public abstract <T> void setParameter(AVChatParameters.Key<T> key, T value) throws IllegalArgumentException;

    /**
     * 注册/注销通话状态监听
     */
    public abstract void observeAVChatState(AVChatStateObserverLite observer, boolean register);

    /**
     * 注册/注销来电通知监听
     *
     * @see {@link #call2(String, AVChatType, AVChatNotifyOption, AVChatCallback)}
     * @see {@link #hangUp2(long, AVChatCallback)}
     */
    public abstract void observeIncomingCall(Observer<AVChatData> observer, boolean register);

    /**
     * 注册/注销被叫方响应通知监听
     *
     * @see {@link #call2(String, AVChatType, AVChatNotifyOption, AVChatCallback)}
     * @see {@link #hangUp2(long, AVChatCallback)}
     */
    public abstract void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register);

    /**
     * 注册/注销挂断通知监听
     *
     * @see {@link #call2(String, AVChatType, AVChatNotifyOption, AVChatCallback)}
     * @see {@link #hangUp2(long, AVChatCallback)}
     */
    public abstract void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register);

    /**
     * 注册/注销在线通知监听
     *
     * @see {@link AVChatOnlineAckEvent} 对方在线状态
     * @see {@link #call2(String, AVChatType, AVChatNotifyOption, AVChatCallback)}
     * @see {@link #joinRoom2(String, AVChatType, AVChatCallback)}
     * @see {@link AVChatType}
     */
    public abstract void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register);

    /**
     * 注册/注销控制通知监听
     *
     * @see {@link #sendControlCommand(long, byte, AVChatCallback)}
     * @see {@link AVChatControlEvent} 控制通知
     */
    public abstract void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register);

    /**
     * 拨打音视频通话（v2 版本）
     *
     * @param account  对方帐号
     * @param callType {@link AVChatType#AUDIO} 或{@link AVChatType#VIDEO}
     * @param config   通知配置{@link AVChatNotifyOption}
     * @param callback 拨打结果
     * @see {@link AVChatNotifyOption}
     * @see {@link #hangUp2(long, AVChatCallback)}
     */
    public abstract void call2(String account, AVChatType callType, AVChatNotifyOption config,
                               AVChatCallback<AVChatData> callback);

    /**
     * 接受语音/视频请求（v2 版本）
     *
     * @param chatId   唯一标识
     * @param callback 接受结果
     * @see {@link #call2(String, AVChatType, AVChatNotifyOption, AVChatCallback)}
     * @see {@link #hangUp2(long, AVChatCallback)}
     */
    public abstract void accept2(long chatId, AVChatCallback<Void> callback);

    /**
     * 挂断当前音视频（v2 版本）
     *
     * @see {@link #call2(String, AVChatType, AVChatNotifyOption, AVChatCallback)}
     */
    public abstract void hangUp2(long chatId, AVChatCallback<Void> callback);

    /**
     * 下发控制命令
     *
     * @param chatId                   通道号
     * @param type                     命令
     * @param avChatControlCallback 回调
     * @see {@link AVChatControlEvent} 控制通知
     * @see {@link #observeControlNotification(Observer, boolean)} 控制消息通知
     */
    public abstract void sendControlCommand(long chatId, byte type, AVChatCallback<Void> avChatControlCallback);

    /**
     * 加入房间2
     *
     * @param roomId 房间号
     * @param type   音视频通话类型 {@link AVChatType#AUDIO} 或{@link AVChatType#VIDEO}
     */
    public abstract void joinRoom2(String roomId, AVChatType type, AVChatCallback<AVChatData> callback);

    /**
     * 退出房间2
     *
     * @param roomId channel id
     */
    public abstract void leaveRoom2(String roomId, AVChatCallback<Void> callback);

    /**
     * The callback receives channel information for the new room; joining it is a separate call to
     * joinRoom2.
     */
    public abstract void createRoom(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback);
}
