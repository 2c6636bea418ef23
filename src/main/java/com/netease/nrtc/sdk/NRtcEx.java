/*
 * Extends the NRtc API with network proxy control, network detection, external audio input and
 * mixing, snapshots, local recording and shared EGL context updates. Both startNetDetect overloads
 * wrap an NRtcNetDetectCallback in an IRtcNetDetectHandler and start detection through
 * INetDetectEngine. stopNetDetect forwards an id to the same engine.
 */
package com.netease.nrtc.sdk;

import android.content.Context;
import android.opengl.EGLContext;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.netease.nrtc.utility.AppUtil;

/**
 * 扩展接口
 */
public abstract class NRtcEx extends NRtc {

    public abstract NRtcNetworkProxy getNetworkProxy();

    public abstract void setNetworkProxy(NRtcNetworkProxy proxy);

    public static String startNetDetect(Context context, String url, String logDir, int channelId, final NRtcNetDetectCallback callback) {
        // Unpacks each result field into the callback; when the callback is null, results are
        // ignored.
        IRtcNetDetectHandler handler = new IRtcNetDetectHandler() {
            @Override
            public void onDetectResult(int state, RtcNetDetectResult result) {
                if (callback != null) {
                    callback.onNetDetectResult(result.uuid, state, result.loss, result.rttMax, result.rttMin, result.rttAvg, result.rttMdev, result.detailInfo);
                }
            }
        };
        // -1: 不上报 >=0: 上报
        if (StringUtils.isEmpty(logDir)) {
          // An empty logDir falls back to the app's log directory from AppUtil.
          logDir = AppUtil.getLogDir(context);
        }
        // A channelId of -1 passes 0 and any other value passes 5: for example, 42 sends 5 with id
        // 42, while -1 sends 0 with id -1.
        return INetDetectEngine.startNetDetect(context, url, logDir,
                (channelId == -1) ? 0 : 5, channelId, handler);
    }

    /**
     * Same as the overload above, except that the log directory always comes from AppUtil.
     */
    public static String startNetDetect(Context context, String url, int channelId, final NRtcNetDetectCallback callback) {
        IRtcNetDetectHandler handler = new IRtcNetDetectHandler() {
            @Override
            public void onDetectResult(int state, RtcNetDetectResult result) {
                if (callback != null) {
                    callback.onNetDetectResult(result.uuid, state, result.loss, result.rttMax, result.rttMin, result.rttAvg, result.rttMdev, result.detailInfo);
                }
            }
        };
        // -1: 不上报 >=0: 上报
        return INetDetectEngine.startNetDetect(context, url, AppUtil.getLogDir(context),
                (channelId == -1) ? 0 : 5, channelId, handler);
    }

    public static void stopNetDetect(String uuid) {
        // Passes the id straight to INetDetectEngine.
        INetDetectEngine.stopNetDetect(uuid);
    }

    public abstract int pushExternalAudioData(byte[] data, int sampleRateHz, int channels, int bitsPerSample, int pts, boolean is16bInt);

    public abstract int takeSnapshot(long userId);
    public abstract int startAVRecording(long userId);

    public abstract int stopAVRecording(long userId);

    public abstract int startAudioRecording();

    public abstract int stopAudioRecording();

    public abstract int setExternalAudioSource(boolean enable);

    public abstract int setExternalAudioMixingStream(boolean enable, boolean sendToRemote, boolean playLocally);

    /**
     * 打开一路播放音频
     */
    public abstract int startPlayCapturedAudio();

    public abstract int setPlayCapturedAudioVolume(float vol);

    /**
     * 关闭一路播放音频
     */
    public abstract int stopPlayCapturedAudio();

    public abstract int pushExternalAudioMixingStream(byte[] data, int sampleRate, int channels, int bitDepth);

    /**
     * Overloaded for both Android EGL APIs: this one takes the javax.microedition.khronos (EGL10)
     * context, and the next takes the android.opengl (EGL14) one.
     */
    public abstract int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext sharedEGLContext);

    public abstract int updateSharedEGLContext(EGLContext sharedEGLContext);

    public abstract int startAudioMixing(String path, boolean loopback, boolean replace, int cycles, float volume);

    public abstract int setAudioMixingSendVolume(float volume);

    public abstract int setAudioMixingPlaybackVolume(float volume);

    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int stopAudioMixing();

    public abstract int seekAudioMixing(long time);

}
