/*
 * Abstract engine contract plus static helpers that need no engine instance. The three create
 * overloads chain from shortest to longest, filling in defaults on the way. Every engine therefore
 * comes from the seven-argument factory, which builds an RtcEngineImpl. The instance operations
 * are all abstract, so their behaviour and return codes belong to the implementation. The
 * build-info, permission and compat helpers are static and can run before any engine exists.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;

import com.netease.nrtc.settings.AudioSettings;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.engine.target.RtcEngineImpl;
import com.netease.nrtc.sdk.NRtcServerAddresses;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;

/**
 * 音视频引擎接口.
 */
@SuppressWarnings("unused")
public abstract class IRtcEngine {

  /**
   * Fills in threadBind as false and leaves the channel profile to the next overload, so callers
   * of this form get both defaults.
   */
  public static IRtcEngine create(Context context,
                                  String appKey,
                                  IRtcEventHandler engineEventHandler,
                                  String logDir,
                                  NRtcServerAddresses addresses) {
    return create(context, appKey, engineEventHandler, false, logDir, addresses);
  }

  /**
   * Supplies channel profile 1. Changing this default changes it for both shorter overloads at
   * once.
   */
  public static IRtcEngine create(Context context,
                                  String appKey,
                                  IRtcEventHandler engineEventHandler,
                                  boolean threadBind,
                                  String logDir,
                                  NRtcServerAddresses addresses) {
    return create(context, appKey, engineEventHandler, threadBind, 1, logDir, addresses);
  }

  public static IRtcEngine create(Context context,
                                  String appKey,
                                  IRtcEventHandler engineEventHandler,
                                  boolean threadBind,
                                  int channelProfile,
                                  String logDir,
                                  NRtcServerAddresses addresses) {
    // This is the only place an instance is built. Each call constructs a new RtcEngineImpl, and
    // nothing here caches or reuses an earlier engine.
    return new RtcEngineImpl(context, appKey, engineEventHandler, threadBind, channelProfile, logDir, addresses);
  }

  /**
   * Initializes AudioSettings from the context without creating an engine, so audio settings can
   * be prepared ahead of the first create call.
   */
  public static void initCompat(Context context) {
    AudioSettings.init(context, "");
  }

  // ///////////////////////////////////////////////////////////////////////////////////////////
  // ///////////////////////////// Base Methods //////////////////////////////////////////
  // ///////////////////////////////////////////////////////////////////////////////////////////

  public static String versionName() {
    return "";
  }

  /**
   * Returns a fixed integer from a static method, so every caller sees the same value whether or
   * not an engine has been created.
   */
  public static int versionCode() {
    return 2305;
  }

  public static String buildType() {
    return "";
  }

  public static String buildDate() {
    return "";
  }

  public static String buildRevision() {
    return "";
  }

  public static String buildHost() {
    return "";
  }

  public static String buildBranch() {
    return "";
  }

  public static String serverEnv() {
    return "";
  }

  /**
   * Delegates to DeviceUtils and returns its list unchanged. No engine instance or engine state is
   * involved.
   */
  public static List<String> checkPermission(Context context) {
    return DeviceUtils.checkPermission(context);
  }

  public abstract int dispose();

  public abstract int joinChannel(RtcConfig cfg, long joinStartTime);

  public abstract int leaveChannel();

  public abstract int startAudioRecording();

  public abstract int stopAudioRecording();

  public abstract int setAudioMixingSendVolume(float sendVolume);

  public abstract int seekAudioMixing(long timestamp);

  /**
   * The layout of data is described only by the frame count, sample rate, sample bit and channel
   * count the caller passes. This declaration does not tie those values to data.length.
   */
  public abstract int pushExternalAudioData(byte[] data,
                                            int numberOfFrames,
                                            int sampleRate,
                                            int sampleBit,
                                            int numberOfChannels,
                                            boolean isAudioMixing);

  public abstract void setParameters(final RtcParameters parameters);

  public abstract RtcParameters getParameters(final RtcParameters parameters);

  /**
   * This overload takes the EGL14 context type and the next takes the EGL10 one, so callers on
   * either Android GL binding can pass their own context.
   */
  public abstract int updateSharedEGLContext(android.opengl.EGLContext eglCtx);

  public abstract int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext egl10Ctx);

  public abstract int setupVideoCapturer(IVideoCapturer capturer);

  public abstract int setupLocalVideoRenderer(IVideoRender renderer, int zOrder, boolean mirror);

  /**
   * Unlike the local renderer, a remote renderer is bound per uid, so each remote user needs its
   * own call.
   */
  public abstract int setupRemoteVideoRenderer(final IVideoRender renderer,
                                               long uid,
                                               int zOrder,
                                               boolean mirror);

  public abstract boolean isSpeakerphoneOn();

  public abstract boolean isMicrophoneMute();

  public abstract boolean remoteAudioStreamMuted(long uid);

  public abstract boolean remoteVideoStreamMuted(long uid);

  public abstract boolean localAudioStreamMuted();

  public abstract boolean localVideoStreamMuted();

  public abstract int setExternalAudioSource(boolean enabled);

  public abstract int stopVideoPreview();

  public abstract int takeSnapshot(long uid);

  public abstract int pauseAudioMixing();

  public abstract int resumeAudioMixing();

  public abstract int disableVideo();

  public abstract int enableVideo();

  public abstract int startAudioMixing(String filePath,
                                       boolean loopback,
                                       boolean mixInLocal,
                                       int cycles,
                                       float initialVolume);

  public abstract int stopAudioMixing();

  public abstract int setChannelProfile(int profile);

  public abstract int setRole(int role);

  public abstract int getRole();

  public abstract int setMicrophoneMute(boolean isMute);

  public abstract int setSpeakerphoneOn(boolean isOn);

  public abstract int setPlayCapturedAudioVolume(float volume);

  public abstract int startPlayCapturedAudio();

  public abstract int stopPlayCapturedAudio();

  public abstract int startVideoPreview();

  public abstract int setAudioMixingPlaybackVolume(float playbackVolume);

  public abstract int startAVRecording(long recordId);

  public abstract int stopAVRecording(long recordId);

  public abstract int muteLocalVideoStream(boolean mute);

  public abstract int muteLocalAudioStream(boolean mute);

  public abstract int muteRemoteVideoStream(long uid, boolean mute);

  public abstract int muteRemoteAudioStream(long uid, boolean mute);

  public abstract int setVideoQualityStrategy(int strategy);

  public abstract int setExternalAudioMixingStream(boolean isExternalMixStream, boolean usePlayout, boolean usePublish);

  public abstract int pushExternalAudioMixingStream(byte[] data, int sampleRate, int sampleBit, int numChannels);

  /**
   * Takes the same handler type that RoomServerClient.queryRoomStatus reports into through
   * onResult(code, message).
   */
  public abstract void setAsMainArea(long uid, IRtcRoomServerHandler handler);
}
