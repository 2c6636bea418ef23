package com.netease.nrtc.sdk;

import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

/**
 * @brief 本地回调基类
 * 该接口回调包含各类主线程回调事件，如用户的上线、下线等信息的通知。如接收到某个用户
 * 的上线通知，则表示该用户已经进入音视频通话状态，可以拉取这个用户的视频码流或者开启
 * 这个用户的语音播放功能。
 * <p>
 * 下列回调事件集合即让用户和网络呼叫中心相关联，也让音视频通话与网络呼叫中心相关联
 */
public interface NRtcCallback {

    /**
     * The first callback after a join request; the user id arrives here as a String, while other
     * callbacks use long user ids.
     */
    void onJoinedChannel(long sessionId, String userId, String agoraId, int connectionState);

    /**
     * @param info 音视频流通相关的信息，包括流量信息和语音媒体流的统计信息
     * @brief 当与音视频呼叫中心网络连接断开后，通知应用层相关的统计信息
     * <p>
     * 当用户工作到一半网络断开且自动连接不成功时，请注意保存好工作进度数据。
     */
    void onLeftChannel(SessionStats info);

    /**
     * @param userId 通话用户id
     * @brief 当有新的用户加入语音呼叫时，通知应用层用户ID
     * <p>
     * 收到该用户进入通话状态的通知后，可以开启或者关闭该用户的语音接收
     */
    void onUserJoined(long userId);

    /**
     * @param userId 通话用户id
     * @param stats  用户音视频流通的统计信息
     * @brief 有用户语音离开通话状态后，通知应用层用户ID
     * <p>
     * 收到该用户离开通话状态的通知后，可以停止接收并关闭对该用户的语音接收
     */
    void onUserLeft(long userId, RtcStats stats, int reason);

    void onSessionStats(SessionStats sessionStats);

    /**
     * @brief 用户之间的音视频呼叫真正开始
     */
    void onCallEstablished();

    /**
     * code takes values from NRtcConstants.DeviceEvent.
     */
    void onDeviceEvent(int code, String desc);

    /**
     * @param userId 用户id
     * @param muted  麦克风是否禁音
     * @brief 用户开关音视频中的音频时，通知应用层该用户的相关信息
     */
    void onUserMuteAudio(long userId, boolean muted);

    /**
     * @param userId 用户id
     * @param muted  摄像头开关
     * @brief 用户打开音视频中的视频时，通知应用层该用户的相关信息
     */
    void onUserMuteVideo(long userId, boolean muted);

    /**
     * when a new user join the session,will receive this callback.
     */
    void onUserEnableVideo(long userId, boolean enabled);

    /**
     * @param recordEvents 对应本次录制请求的相关描述
     * @brief 语音、视频录制相关的错误码等事件回调
     */
    void onLiveEvent(int recordEvents);

    /**
     * type is one of NRtcConstants.ErrorEvent and evt one of NRtcConstants.ErrorCode.
     */
    void onError(int type, int evt);

    void onVideoFrameResolutionChanged(long userId, int width, int height, int rotate);

    /**
     * netState takes values from NRtcConstants.NetworkQuality.
     */
    void onNetworkQuality(long userId, int netState, NetStats stats);

    /**
     * type takes values from NRtcConstants.ConnectionType.
     */
    void onConnectionTypeChanged(int type);

    /**
     * device takes values from NRtcConstants.AudioDevice.
     */
    void onAudioDeviceChanged(int device);

    /**
     * speakerIds and speakerLevels are parallel arrays that pair each id with a level by index.
     */
    void onReportSpeaker(int audioRecordingLevel, long[] speakerIds, int[] speakerLevels, int totalLevel);

    void onAudioMixingProgressUpdated(long position, long duration);

    /**
     * Receives every video frame, local and remote, as marked by isLocal.
     */
    boolean onVideoFrameFilter(VideoFrame videoFrame, boolean isLocal);

    boolean onAudioFrameFilter(AudioFrame audioFrame);

    void onVideoFpsReported(long uid, int fps);

    void onVideoCapturerStarted(boolean success);

    void onVideoCapturerStopped();

    void onFirstVideoFrameAvailable(long userId);

    void onFirstVideoFrameRendered(long userId);

}
