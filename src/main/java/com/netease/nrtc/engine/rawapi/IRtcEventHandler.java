package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.Set;

/**
 * 音视频引擎事件回调接口
 */
@SuppressWarnings("unused")
public interface IRtcEventHandler {

  /**
   * 加入指定的channel
   * @param result
   * @param channelName
   * @param sessionId
   * @param uid
   */
  void onJoinedChannel(int result, String channelName, String sessionId, int elapsed);

  /**
   * 用户加入了该channel
   * @param uid
   */
  void onUserJoined(long uid);

  /**
   * 该用户离开了该channel
   * @param uid
   */
  void onUserLeave(long uid, RtcStats rtcStats, int result);

  /**
   * 重连与协议不兼容时回调
   * @param reason
   */
  void onProtocolIncompatible(int reason);

  /**
   * 服务器断开
   * @param reason
   */
  void onDisconnectServer(int reason);

  /**
   * 呼叫成功
   */
  void onCallEstablished();

  /**
   * 离开channel
   * @param result
   */
  void onLeaveChannel(SessionStats result);

  /**
   * 用户音频发生了变化
   * @param uid
   * @param mute
   */
  void onUserMuteAudio(long uid, boolean mute);

  /**
   * 用户视频发生了变化
   */
  void onUserMuteVideo(long uid, boolean mute);

  /**
   * 用户启用视频功能
   * @param uid
   * @param enabled
   */
  void onUserEnableVideo(long uid, boolean enabled);

  /**
   * 监测器。扬声器此时的声音大小
   * @param count
   * @param uids
   * @param volume
   * @param vad
   */
  void onReportSpeaker(int count, long[] uids, int[] volume, int vad);

  /**
   * 报告网络的状态
   * @param uid
   * @param event
   * @param rtcNetStats
   */
  void onNetworkQuality(long uid, int event, NetStats rtcNetStats);

  /**
   * 网络连接类型变化
   * @param connectionType
   */
  void onConnectionTypeChanged(int connectionType);

  /**
   * 会话的统计信息
   * @param rtcSessionStats
   */
  void onSessionStats(SessionStats rtcSessionStats);

  /**
   * 低存储空间警告
   * @param availableSpace
   */
  void onLowStorageSpaceWarning(long availableSpace);

  /**
   * 音频文件播放事件
   * @param errorCode
   */
  void onAudioMixingEvent(int errorCode);

  /**
   * 报告音频文件播放的进度
   * @param currentTime 当前进度 ms
   * @param totalTime 文件的总的播放时间 ms
   */
  void onAudioMixingProgressUpdated(long currentTime, long totalTime);

  /**
   * 音视频录制完成
   * @param recordId
   * @param path
   */
  void onAVRecordingCompletion(long recordId, String path);

  /**
   * 音频录制完成
   * @param path
   */
  void onAudioRecordingCompletion(String path);

  /**
   * 接收到首帧远端视频流解码数据
   * @param uid
   */
  void onFirstVideoFrameAvailable(long uid);

  /**
   * 接收到首帧远端视频解码之后的yuv数据后回调
   * @param uid
   */
  void onFirstVideoFrameRendered(long uid);

  /**
   * 视频分辨率和旋转角度发生变化
   * @param uid
   * @param width
   * @param height
   * @param rotate 视频旋转角度
   */
  void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate);

  /**
   * 视频capture启动回调
   * @param result
   */
  void onVideoCapturerStarted(boolean result);

  /**
   * 视频capture停止回调
   */
  void onVideoCapturerStopped();

  /**
   * 汇报视频fps
   * @param fps
   */
  void onVideoFpsReported(long uid, int fps);

  /**
   * 拍照回调
   * @param result
   * @param path
   */
  void onTakeSnapshotResult(long uid, boolean result, String path);

  /**
   * 直播推流事件回调
   * @param liveEvent
   */
  void onLiveEvent(int liveEvent);

  /**
   * 设备事件回调
   * @param deviceEvent
   */
  void onDeviceEvent(int deviceEvent, String deviceName);

  /**
   * 音频设备的切换
   * @param current 当前输出设备
   * @param additionalDevices 增加减少的设备集合
   */
  void onAudioDeviceChanged(int current, Set<Integer> additionalDevices);

  /**
   * 原始音频数据回调
   */
  boolean onAudioFrameFilter(AudioFrame frame);

  /**
   * 原始视频数据回调
   * @param frame 数据
   * @param record
   */
  boolean onVideoFrameFilter(VideoFrame frame, boolean record);

}
