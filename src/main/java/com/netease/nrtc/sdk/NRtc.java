/*
 * Static factories build an NRtcImpl behind this abstract engine API, and static helpers read
 * build information and check permissions through IRtcEngine. The shorter create overloads fill in
 * defaults and pass down to the seven-argument form: no log directory, no server addresses, video
 * off and a session mode of 1. The abstract methods are the engine operations that the returned
 * instance implements.
 */
package com.netease.nrtc.sdk;

import android.content.Context;

import com.netease.nrtc.NRtcImpl;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;

/**
 * 本地引擎抽象层
 */
public abstract class NRtc {
    /**
     * Same as create(context, appKey, null, false, null, callback): video off, with no log
     * directory or addresses.
     */
    public static NRtc create(Context context, String appKey, NRtcCallback callback) {
        return create(context, appKey, null, false, null, callback);
    }

    /**
     * Keeps video off but lets the caller set the log directory and server addresses.
     */
    public static NRtc create(Context context, String appKey, String logDir, NRtcServerAddresses addresses, NRtcCallback callback) {
        return create(context, appKey, logDir, false, addresses, callback);
    }

    /**
     * Lets the caller choose video while leaving the log directory and addresses null.
     */
    public static NRtc create(Context context, String appKey, boolean enableVideo, NRtcCallback callback) {
        return create(context, appKey, null, enableVideo, null, callback);
    }

    /**
     * Supplies a session mode of 1 before delegating.
     */
    public static NRtc create(Context context, String appKey, String logDir, boolean enableVideo, NRtcServerAddresses addresses, NRtcCallback callback) {
        return create(context, appKey, logDir, enableVideo, 1, addresses, callback);
    }

    /**
     * @param sessionMode  多频道时，每个实例参与的最大session数目
     */
    public static NRtc create(Context context, String appKey, String logDir, boolean enableVideo, int sessionMode, NRtcServerAddresses addresses, NRtcCallback callback) {
        // NRtcImpl takes enableVideo and sessionMode before logDir and addresses, an order that
        // differs from this method's parameters.
        return new NRtcImpl(context, appKey, enableVideo, sessionMode, logDir, addresses, callback);
    }

    /**
     * 单频道时请使用此方法
     */
    public static NRtc create(Context context, String appKey, boolean enableVideo, int sessionMode, NRtcCallback callback) {
        // Builds the instance directly with a null log directory and null addresses, which gives
        // the same result as calling the seven-argument create with those nulls.
        return new NRtcImpl(context, appKey, enableVideo, sessionMode, null, null, callback);
    }

    public static NRtcVersion version() {
        // Each field is filled from a separate IRtcEngine static call, and a new object is built
        // on every call.
        NRtcVersion version = new NRtcVersion();
        version.versionCode = IRtcEngine.versionCode();
        version.versionName = IRtcEngine.versionName();
        version.buildRevision = IRtcEngine.buildRevision();
        version.buildDate = IRtcEngine.buildDate();
        version.buildType = IRtcEngine.buildType();
        version.buildHost = IRtcEngine.buildHost();
        version.serverEnv = IRtcEngine.serverEnv();
        version.buildBranch = IRtcEngine.buildBranch();
        return version;
    }

    public static List<String> checkPermission(Context context) {
        // Delegates to IRtcEngine and returns its list unchanged.
        return IRtcEngine.checkPermission(context);
    }

    public abstract int joinChannel(String appKey, String name, long optionalUid);

    public abstract int leaveChannel();

    public abstract int enableVideo();

    public abstract int disableVideo();

    public abstract int setupLocalVideoRenderer(IVideoRender render, int scalingType,
                                                boolean mirror);

    public abstract int setupRemoteVideoRenderer(IVideoRender render, long userId,
                                                 int scalingType, boolean mirror);

    public abstract int setupVideoCapturer(IVideoCapturer capturer);

    public abstract int startVideoPreview();

    public abstract int stopVideoPreview();

    public abstract int muteLocalVideoStream(boolean muted);

    public abstract int muteRemoteVideoStream(long userId, boolean muted);

    public abstract int muteLocalAudioStream(boolean muted);

    public abstract int muteRemoteAudioStream(long userId, boolean muted);

    public abstract int muteAllRemoteAudioStream(boolean muted);

    public abstract boolean localVideoStreamMuted();

    public abstract boolean remoteVideoStreamMuted(long userId);

    public abstract boolean localAudioStreamMuted();

    public abstract boolean remoteAudioStreamMuted(long userId);

    public abstract boolean allRemoteAudioStreamMuted();

    public abstract int setChannelProfile(int channelProfile);

    /**
     * The key's type parameter ties the value type to the key, so a value of the wrong type fails
     * at compile time.
     */
    public abstract <T> void setParameter(NRtcParameters.Key<T> key, T value);

    public abstract void setParameters(NRtcParameters parameters);

    /**
     * The result is typed by the same key type parameter, so no cast is needed.
     */
    public abstract <T> T getParameter(NRtcParameters.Key<T> key);

    public abstract NRtcParameters getParameters(NRtcParameters parameters);

    public abstract boolean isMicrophoneMute();

    public abstract int setMicrophoneMute(boolean mute);

    public abstract boolean speakerEnabled();

    public abstract int setSpeaker(boolean enabled);

    public abstract int setVideoQualityStrategy(int strategy);

    public abstract int setRole(int role);

    public abstract int getRole();

    public abstract void setAsMainArea(long uid, NRtcRoomServerCallback callback);

    public abstract int dispose();
}
