/*
 * Extends the lite call manager with audio file mixing, external audio input, audio and call
 * recording, snapshots, network proxy and audience-role operations. getInstance returns the same
 * AVChatManagerImpl.InstanceHolder.INSTANCE field that AVChatManagerLite.getInstance returns, so
 * both entry points reach one object.
 */
package com.netease.nimlib.sdk.avchat;

import android.content.Context;

import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkProxy;
import com.netease.nrtc.engine.rawapi.IRtcEngine;

import java.util.List;

public abstract class AVChatManager extends AVChatManagerLite {
    /**
     * 获取AVChatManager单例
     */
    public static AVChatManager getInstance() {
        // Reads the holder's static INSTANCE field on each call, so repeated calls return the same
        // object.
        return AVChatManagerImpl.InstanceHolder.INSTANCE;
    }

    public abstract void setAsMainArea(String account, AVChatRoomServerCallback callback);

    // 音频文件
    public abstract boolean startAudioMixing(String file, boolean compensation, boolean loopback, int replace, float scale);

    /**
     * Pause, resume, stop, volume and seek make up the audio-file group opened by
     * startAudioMixing; each reports its outcome as a boolean.
     */
    public abstract boolean pauseAudioMixing();

    public abstract boolean resumeAudioMixing();

    public abstract boolean stopAudioMixing();

    public abstract boolean setAudioMixingSendVolume(float scale);

    public abstract boolean setAudioMixingPlaybackVolume(float volume);

    public abstract boolean seekAudioMixing(long pos);

    // 音频录制
    public abstract boolean setExternalAudioMixingStream(boolean enable, boolean loopback, boolean record);

    public abstract boolean setExternalAudioSource(boolean enable);

    /**
     * Declares NullPointerException and IllegalArgumentException, so callers must be ready for
     * either when the buffer or its format values are rejected. The frame format is given by
     * samples per channel, sample rate, channel count and bytes per sample.
     */
    public abstract int pushExternalAudioData(byte[] data, int samplesPerChannel, int sampleRate, int channels,
                                              int bytesPerSample, boolean blocking) throws NullPointerException, IllegalArgumentException;

    public abstract boolean startAudioRecording();

    public abstract boolean stopAudioRecording();

    public abstract int pushExternalAudioMixingStream(byte[] data, int place, int length, int type);

    public abstract boolean setPlayCapturedAudioVolume(float volume);

    public abstract boolean startPlayCapturedAudio();

    public abstract boolean stopPlayCapturedAudio();

    // 音视频录制
    public abstract boolean startAVRecording(String filePath);

    public abstract boolean stopAVRecording(String filePath);

    public abstract AVChatNetworkProxy getNetworkProxy();

    public abstract void setNetworkProxy(AVChatNetworkProxy proxy);

    public abstract boolean enableAudienceRole(boolean enable);

    public abstract boolean isAudienceRole();

    public abstract boolean takeSnapshot(String file);

    /**
     * 检测权限
     *
     * @param context activity context
     * @return 缺少的权限
     */
    public static List<String> checkPermission(Context context) {
        // Delegates to IRtcEngine.checkPermission. The result lists the permissions still missing
        // for the given activity context, so an empty list means none are missing.
        return IRtcEngine.checkPermission(context);
    }

    /**
     * 注册/注销超时通知监听
     *
     * @see {@link #call2(String, AVChatType, AVChatNotifyOption, AVChatCallback)}
     * @see {@link #hangUp2(long, AVChatCallback)}
     */
    @Deprecated
    public abstract void observeTimeoutNotification(Observer<Long> observer, boolean register);
}
