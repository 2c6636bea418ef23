/*
 * Wraps an IRtcEngine behind the NRtcEx API and relays the engine's IRtcEventHandler events to the
 * app's NRtcCallback. Most control calls forward straight to the engine and return -501 once
 * dispose has nulled it. Joining runs in stages: joinChannel moves state from 1 to 2 and queues a
 * channel-info HTTP request on a shared misc handler thread. That request retries, parses a
 * ConfigResponse into an RtcConfig and hands it to the engine on the main thread, moving state to
 * 3. Failures at any stage reach the app only through callback.onError. Parameter flags set before
 * joining, the network proxy and the static channel-server URL shape that request.
 */
package com.netease.nrtc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nrtc.base.FileUtils;
import com.netease.nrtc.base.Preconditions;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.crypto.ChecksumUtil;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.http.HttpUtil2;
import java.net.URLEncoder;
import com.netease.nrtc.base.thread.HandlerTasks;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcPrivatizationConfig;
import com.netease.nrtc.engine.target.ConfigResponse;
import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.NRtcCallback;
import com.netease.nrtc.sdk.NRtcCallbackEx;
import com.netease.nrtc.sdk.NRtcEx;
import com.netease.nrtc.sdk.NRtcNetworkProxy;
import com.netease.nrtc.sdk.NRtcParameters;
import com.netease.nrtc.sdk.NRtcRoomServerCallback;
import com.netease.nrtc.sdk.NRtcServerAddresses;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.utility.AppUtil;
import com.netease.nrtc.utility.MiscHandlerHolder;
import com.netease.nrtc.utility.SystemInfoLogger;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.video.render.IVideoRender;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;

import lombok.SneakyThrows;

public class NRtcImpl extends NRtcEx implements IRtcEventHandler {
    private static final String L = "NRtcImpl";
    /**
     * Application meta-data key whose string value, when non-empty, replaces the channel-server
     * URL during construction.
     */
    private static final String CHANNEL_SERVER_KEY = "com.netease.nrtc.server";
    /**
     * Static, so every instance shares it: set from meta-data, then from an http channelServer
     * address passed in, and later from the key_session_private_server parameter; the last writer
     * wins for all instances.
     */
    private static String channelServerUrl = "https://rtc.example/nrtc/getChannelInfos.action";
    private NRtcCallback callback;
    private String appKey;
    private Context context;
    private IRtcEngine engine;
    private NRtcNetworkProxy networkProxy;
    /**
     * Channel id taken from the channel-info response; written on the request thread and read in
     * onJoinedChannel, and volatile makes that write visible there.
     */
    private volatile long channelId;
    /**
     * Set at the start of every joinChannel call, even a rejected one, and later passed to
     * engine.joinChannel.
     */
    private long joinStartTime;
    /**
     * These flags are cached by applyParameters and read when the next join request is built; the
     * three record flags are also narrowed by the server response.
     */
    private boolean sessionMultiMode;
    private boolean liveOptionEnabled;
    /**
     * Defaults to true; only a false value has any effect, in requestChannelInfo.
     */
    private boolean p2pEnabled = true;
    private boolean isServerAudioRecord;
    private boolean isServerVideoRecord;
    private boolean isServerRecordSpeaker;
    /**
     * Main-looper handler used to move channel-info results, join attempts and room-server results
     * onto the main thread.
     */
    private Handler mainHandler;
    // 1: idle, 2: joining, 3: joined, 4: leaving
    private AtomicInteger state;

    /**
     * Lombok's SneakyThrows lets the checked Exception below escape although the constructor
     * declares none.
     */
    @SneakyThrows
    public NRtcImpl(Context context, String appKey, boolean multiMode, int videoQuality,
                    String logPath, NRtcServerAddresses nrtcAddresses, NRtcCallback callback) {
        try {
            Preconditions.checkArgument(context != null, "Context is null");
            Preconditions.checkArgument(callback != null, "Callback is null");
        } catch (Exception e) {
            Log.e(L, "exception -> " + e);
            // A failed precondition is logged and rethrown as a plain Exception carrying only the
            // original message.
            throw new Exception(e.getMessage());
        }
        state = new AtomicInteger(1);
        this.callback = callback;
        this.appKey = appKey;
        // Resolved from the raw context before the field is set; when the caller passed addresses,
        // only a field-by-field copy is kept.
        NRtcServerAddresses addresses = resolveServerAddresses(nrtcAddresses, context);
        // Must be assigned before the engine is created, because resolveLogPath and
        // loadServerFromMetaData read this field, not the parameter.
        this.context = context.getApplicationContext();
        // This instance is registered as the engine's event handler, so engine events flow through
        // the on* methods below.
        engine = IRtcEngine.create(this.context, appKey, this, multiMode, videoQuality, resolveLogPath(logPath), addresses);
        mainHandler = new Handler(Looper.getMainLooper());
        // Meta-data is read before the address check below, so an http channelServer address
        // overrides the meta-data value.
        loadServerFromMetaData();
        if (addresses != null) {
            // Only values that SystemInfoLogger.isHttpUrl accepts replace the defaults; other
            // strings are ignored.
            if (SystemInfoLogger.isHttpUrl(addresses.channelServer)) {
                channelServerUrl = addresses.channelServer;
            }
            if (SystemInfoLogger.isHttpUrl(addresses.netDetectServer)) {
                INetDetectEngine.setCustomNetDetectServer(addresses.netDetectServer);
            }
        }
    }

    /**
     * Copies each server field into a new NRtcServerAddresses when the caller supplied one;
     * otherwise falls back to RtcPrivatizationConfig for this context, and the constructor treats
     * a null result as no overrides.
     */
    private NRtcServerAddresses resolveServerAddresses(NRtcServerAddresses nrtcAddresses, Context context) {
        NRtcServerAddresses addresses;
        if (nrtcAddresses != null) {
            addresses = new NRtcServerAddresses();
            addresses.channelServer = nrtcAddresses.channelServer;
            addresses.compatServer = nrtcAddresses.compatServer;
            addresses.functionServer = nrtcAddresses.functionServer;
            addresses.netDetectServer = nrtcAddresses.netDetectServer;
            addresses.roomServer = nrtcAddresses.roomServer;
            addresses.statisticsServer = nrtcAddresses.statisticsServer;
        } else {
            addresses = RtcPrivatizationConfig.getServerAddress(context);
        }
        return addresses;
    }

    /**
     * Picks the engine log directory: the caller's path when it can be created, else the external
     * files "log" directory, else the app-private one.
     */
    private String resolveLogPath(String logPath) {
        String logDirPath = null;
        if (StringUtils.isNotEmpty(logPath)) {
            try {
                File logDir = new File(logPath);
                // Any failure creating the directory leaves logDirPath null, which triggers the
                // fallback below.
                FileUtils.ensureDirectory(logDir);
                logDirPath = logDir.getAbsolutePath();
            } catch (Exception e) {
                // ignore this
            }
        }
        if (StringUtils.isEmpty(logDirPath)) {
            File dir = context.getExternalFilesDir("log");
            // Falls back to Context.getDir when external storage is unavailable or the write
            // permission is denied for this package.
            if (dir == null || PackageManager.PERMISSION_DENIED == context.getPackageManager()
                    .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName())) {
                dir = context.getDir("log", Context.MODE_PRIVATE);
            }
            logDirPath = dir.getAbsolutePath();
        }
        return logDirPath;
    }

    /**
     * Any failure here, including a missing package, is only traced and keeps the current URL.
     */
    private void loadServerFromMetaData() {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String url = appInfo.metaData.getString(CHANNEL_SERVER_KEY);
                if (StringUtils.isNotEmpty(url)) {
                    channelServerUrl = url;
                }
            }
        } catch (Throwable e) {
            Trace.error(L, e.getMessage());
        }
    }

    @Override
    public int setChannelProfile(int profile) {
        // Like most forwarding methods here, returns -501 when engine is null, which is the case
        // after dispose.
        return engine == null ? -501 : engine.setChannelProfile(profile);
    }

    @Override
    public int setVideoQualityStrategy(int strategy) {
        return engine == null ? -501 : engine.setVideoQualityStrategy(strategy);
    }

    @Override
    @SuppressLint("NewApi")
    public int dispose() {
        // Returns 0 when already disposed; nulling callback afterwards turns every later event
        // into a no-op and every forwarding call into -501.
        int i = engine == null ? 0 : engine.dispose();
        engine = null;
        callback = null;
        return i;
    }

    @Override
    public void setNetworkProxy(NRtcNetworkProxy proxy) {
        // Read only when a channel-info response arrives, so a proxy set while a join request is
        // in flight can still apply to it.
        networkProxy = proxy;
    }

    @Override
    public NRtcNetworkProxy getNetworkProxy() {
        return networkProxy;
    }

    @Override
    public void setParameters(NRtcParameters parameters) {
        Preconditions.checkArgument(parameters != null, "parameters is null");
        // Runs before the engine sees the parameters: it caches the session and record flags used
        // at join time and removes the p2p and private-server keys, which are consumed here rather
        // than forwarded.
        applyParameters(parameters);
        if (engine != null) {
            engine.setParameters(parameters.getRawParameters());
        }
    }

    @Override
    public <T> void setParameter(NRtcParameters.Key<T> key, T value) {
        Preconditions.checkNotNull(key, "key is null");
        // Wraps the single key in a fresh NRtcParameters so it takes the same path as
        // setParameters.
        NRtcParameters parameters = new NRtcParameters();
        parameters.set(key, value);
        applyParameters(parameters);
        if (engine != null) {
            engine.setParameters(parameters.getRawParameters());
        }
    }

    /**
     * Only keys present in the raw map change the cached fields, so a partial parameter set leaves
     * the other flags as they were.
     */
    private void applyParameters(NRtcParameters parameters) {
        RtcParameters raw = parameters.getRawParameters();
        if (raw.containsKey("key_session_multi_mode")) {
            sessionMultiMode = parameters.getBoolean(NRtcParameters.KEY_SESSION_MULTI_MODE);
        }
        if (raw.containsKey("key_server_audio_record")) {
            isServerAudioRecord = parameters.getBoolean(NRtcParameters.KEY_SERVER_AUDIO_RECORD);
        }
        if (raw.containsKey("key_server_video_record")) {
            isServerVideoRecord = parameters.getBoolean(NRtcParameters.KEY_SERVER_VIDEO_RECORD);
        }
        if (raw.containsKey("key_server_record_speaker")) {
            isServerRecordSpeaker = parameters.getBoolean(NRtcParameters.KEY_SERVER_RECORD_SPEAKER);
        }
        if (raw.containsKey("key_session_live_mode")) {
            liveOptionEnabled = parameters.getBoolean(NRtcParameters.KEY_SESSION_LIVE_MODE);
        }
        if (raw.containsKey("key_net_p2p")) {
            p2pEnabled = raw.getBoolean("key_net_p2p");
            raw.removeParameters("key_net_p2p");
        }
        if (raw.containsKey("key_session_private_server")) {
            // Overwrites the static channel URL for every instance, and unlike the constructor
            // path applies no http check.
            channelServerUrl = raw.getString("key_session_private_server");
            raw.removeParameters("key_session_private_server");
        }
    }

    @Override
    public NRtcParameters getParameters(NRtcParameters parameters) {
        // Null when the engine is gone; a null request passes null raw parameters to the engine.
        NRtcParameters result = null;
        if (engine != null) {
            result = new NRtcParameters();
            result.setRawParameters(engine.getParameters(parameters != null ? parameters.getRawParameters() : null));
        }
        return result;
    }

    @Override
    public <T> T getParameter(NRtcParameters.Key<T> key) {
        NRtcParameters parameters = new NRtcParameters();
        // Asks the engine for just this key; the result is null when the engine is gone or the key
        // is absent from the answer.
        parameters.setRequestKey(key);
        NRtcParameters result = getParameters(parameters);
        return result != null && result.containsKey(key) ? result.get(key) : null;
    }

    @Override
    public int enableVideo() {
        return engine == null ? -501 : engine.enableVideo();
    }

    @Override
    public int disableVideo() {
        return engine == null ? -501 : engine.disableVideo();
    }

    @Override
    public int startVideoPreview() {
        return engine == null ? -501 : engine.startVideoPreview();
    }

    @Override
    public int setupVideoCapturer(IVideoCapturer capturer) {
        return engine == null ? -501 : engine.setupVideoCapturer(capturer);
    }

    @Override
    public int joinChannel(String token, String channelName, long optionalUid) {
        Trace.info(L, "joinChannel, name = " + channelName + ", uid = " + optionalUid);
        joinStartTime = SystemClock.elapsedRealtime();
        if (StringUtils.isEmpty(channelName)) {
            Trace.error(L, "joinChannel error: channel name is empty!");
            return -400;
        } else if (optionalUid == 0) {
            Trace.error(L, "joinChannel error: uid == 0!");
            return -400;
        } else if (state.compareAndSet(1, 2)) {
            return startJoin(token, channelName, optionalUid);
        } else {
            Trace.error(L, "joinChannel error: statue illegal!");
            return -500;
        }
    }

    @Override
    public int stopVideoPreview() {
        return engine == null ? -501 : engine.stopVideoPreview();
    }

    @Override
    public int leaveChannel() {
        int ret = -500;
        if (state.compareAndSet(3, 4)) {
            if (engine != null) {
                engine.leaveChannel();
                ret = 0;
            }
        }
        state.set(1);
        return ret;
    }

    @Override
    public int setRole(int role) {
        return engine == null ? -501 : engine.setRole(role);
    }

    @Override
    public int getRole() {
        // Returns 0 rather than -501 when the engine is gone.
        return engine == null ? 0 : engine.getRole();
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        return engine == null ? -501 : engine.muteLocalAudioStream(mute);
    }

    @Override
    public boolean localAudioStreamMuted() {
        // False when the engine is gone; the other boolean queries follow the same rule.
        return engine != null && engine.localAudioStreamMuted();
    }

    @Override
    public int muteRemoteAudioStream(long uid, boolean mute) {
        return engine == null ? -501 : engine.muteRemoteAudioStream(uid, mute);
    }

    @Override
    public int muteAllRemoteAudioStream(boolean mute) {
        // Passes uid -1 through the per-user path; allRemoteAudioStreamMuted queries the same uid.
        return muteRemoteAudioStream(-1L, mute);
    }

    @Override
    public boolean remoteAudioStreamMuted(long uid) {
        return engine != null && engine.remoteAudioStreamMuted(uid);
    }

    @Override
    public boolean allRemoteAudioStreamMuted() {
        return remoteAudioStreamMuted(-1);
    }

    @Override
    public int setSpeaker(boolean speaker) {
        int res;
        if (engine == null) {
            res = -501;
        } else {
            res = engine.setSpeakerphoneOn(speaker);
            // A 0 from the engine is checked against the real speaker state: setSpeaker(true) that
            // leaves isSpeakerphoneOn false returns -1.
            if (res == 0) {
                res = speakerEnabled() == speaker ? 0 : -1;
            }
        }
        return res;
    }

    @Override
    public boolean speakerEnabled() {
        return engine == null ? false : engine.isSpeakerphoneOn();
    }

    @Override
    public int setMicrophoneMute(boolean mute) {
        return engine == null ? -501 : engine.setMicrophoneMute(mute);
    }

    @Override
    public boolean isMicrophoneMute() {
        return engine == null ? false : engine.isMicrophoneMute();
    }

    @Override
    public int setupLocalVideoRenderer(IVideoRender render, int mode, boolean zOrderOnTop) {
        return engine == null ? -501
                : engine.setupLocalVideoRenderer(render, mode, zOrderOnTop);
    }

    @Override
    public int setupRemoteVideoRenderer(IVideoRender render, long optionalUid, int mode, boolean zOrderOnTop) {
        return engine == null ? -501 :
                engine.setupRemoteVideoRenderer(render, optionalUid, mode, zOrderOnTop);
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        return engine == null ? -501 : engine.muteLocalVideoStream(mute);
    }

    @Override
    public boolean localVideoStreamMuted() {
        return engine != null && engine.localVideoStreamMuted();
    }

    @Override
    public int muteRemoteVideoStream(long uid, boolean mute) {
        return engine == null ? -501 : engine.muteRemoteVideoStream(uid, mute);
    }

    @Override
    public boolean remoteVideoStreamMuted(long uid) {
        return engine != null && engine.remoteVideoStreamMuted(uid);
    }

    @Override
    public void setAsMainArea(long uid, NRtcRoomServerCallback callback) {
        // With no engine the callback runs at once on the caller's thread; otherwise the engine's
        // result is reposted to the main thread.
        if (engine == null) {
            if (callback != null) {
                callback.onResult(-501, "mEngine == null");
            }
            return;
        }
        engine.setAsMainArea(uid, (code, errorMessage) -> {
            if (mainHandler != null) {
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onResult(code, errorMessage);
                    }
                });
            }
        });
    }

    @Override
    public int startAVRecording(long uid) {
        return engine == null ? -501 : engine.startAVRecording(uid);
    }

    @Override
    public int stopAVRecording(long uid) {
        return engine == null ? -501 : engine.stopAVRecording(uid);
    }

    @Override
    public int startAudioRecording() {
        return engine == null ? -501 : engine.startAudioRecording();
    }

    @Override
    public int stopAudioRecording() {
        return engine == null ? -501 : engine.stopAudioRecording();
    }

    @Override
    public int takeSnapshot(final long uid) {
        return engine == null ? -501 : engine.takeSnapshot(uid);
    }

    @Override
    public int startAudioMixing(String absoluteFile, boolean replaceMic, boolean remoteSilence, int loopback, float vol) {
        return engine == null ? -501 : engine.startAudioMixing(absoluteFile, replaceMic, remoteSilence, loopback, vol);
    }

    @Override
    public int setAudioMixingPlaybackVolume(float vol) {
        return engine == null ? -501 : engine.setAudioMixingPlaybackVolume(vol);
    }

    @Override
    public int setAudioMixingSendVolume(float vol) {
        return engine == null ? -501 : engine.setAudioMixingSendVolume(vol);
    }

    @Override
    public int seekAudioMixing(long timestamp) {
        return engine == null ? -501 : engine.seekAudioMixing(timestamp);
    }

    @Override
    public int stopAudioMixing() {
        return engine == null ? -501 : engine.stopAudioMixing();
    }

    @Override
    public int resumeAudioMixing() {
        return engine == null ? -501 : engine.resumeAudioMixing();
    }

    @Override
    public int pauseAudioMixing() {
        return engine == null ? -501 : engine.pauseAudioMixing();
    }

    @Override
    public int updateSharedEGLContext(EGLContext eglContext) {
        return engine == null ? -501 : engine.updateSharedEGLContext(eglContext);
    }

    @Override
    public int updateSharedEGLContext(android.opengl.EGLContext eglContext) {
        return engine == null ? -501 : engine.updateSharedEGLContext(eglContext);
    }

    @Override
    public int setExternalAudioSource(boolean enable) {
        return engine == null ? -501 : engine.setExternalAudioSource(enable);
    }

    @Override
    public int pushExternalAudioData(byte[] data, int sample, int bytesPerSample, int channels, int textureId, boolean needByteDataBack) {
        return engine == null ? -501 : engine.pushExternalAudioData(data, sample, bytesPerSample, channels, textureId, needByteDataBack);
    }

    @Override
    public int startPlayCapturedAudio() {
        return engine == null ? -501 : engine.startPlayCapturedAudio();
    }

    @Override
    public int stopPlayCapturedAudio() {
        return engine == null ? -501 : engine.stopPlayCapturedAudio();
    }

    @Override
    public int setPlayCapturedAudioVolume(float volume) {
        return engine == null ? -501 : engine.setPlayCapturedAudioVolume(volume);
    }

    @Override
    public int setExternalAudioMixingStream(boolean enable, boolean sameDevice, boolean needByteDataBack) {
        return engine == null ? -501 : engine.setExternalAudioMixingStream(enable, sameDevice, needByteDataBack);
    }

    @Override
    public int pushExternalAudioMixingStream(byte[] frame, int sample, int channels, int textureId) {
        return engine == null ? -501 : engine.pushExternalAudioMixingStream(frame, sample, channels, textureId);
    }

    private int startJoin(String token, String name, long uid) {
        // Snapshots the token, flags and app key now, so parameter changes made after joinChannel
        // do not affect this request.
        ChannelInfoRequest req = new ChannelInfoRequest(token, name, uid, appKey,
                sessionMultiMode, liveOptionEnabled);
        // Runs the blocking HTTP request on the shared misc handler thread, not on the caller's
        // thread.
        HandlerTasks.post(MiscHandlerHolder.getInstance().getHandler(), () -> requestChannelInfo(req));
        return 0;
    }

    /**
     * Fetches the channel configuration, configures the engine and posts the engine join; every
     * failure here is reported as onError with first argument 1 on the main thread.
     */
    private void requestChannelInfo(ChannelInfoRequest req) {
        // Stays -1 when the URL cannot be built; later branches replace it with -2, -3 or a server
        // code.
        int errorCode = -1;
        // Cleared to 0 only on success, which skips the error report at the end.
        int requestCount = 1;
        Trace.info(L, "request with req");
        String rt = "";
        HttpUtil2.Response response = null;
        int tryCount = -1;
        boolean encodeFailed = false;
        // one immediate attempt, then up to three retries with doubling delays
        while ((response == null || response.code != 200) && tryCount < 3) {
            tryCount += 1;
            // Worked delays: tryCount 0 waits 0 ms, 1 waits 800, 2 waits 1600 and 3 waits 3200, so
            // four attempts spend at most 5600 ms sleeping.
            int delay = tryCount == 0 ? 0 : 400 * (int) Math.pow(2.0, tryCount);
            Trace.info(L, "request rtc info delay: " + delay);
            if (delay > 0) {
                try {
                    // Sleeping blocks the misc handler thread; an interrupt only cuts that wait
                    // short and the attempt still runs.
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Rebuilt on each attempt, so curtime and any locally computed checksum are fresh for
            // every try.
            String requestUrl = req.buildRequestUrl(context);
            if (TextUtils.isEmpty(requestUrl)) {
                rt = "encode query failed";
                encodeFailed = true;
                break;
            }
            // A null response or non-200 status keeps the loop going until tryCount reaches 3.
            response = HttpUtil2.request(requestUrl, 5000);
        }

        // Error codes: null response gives -2, a failed HTTP status is passed as is, an unparsable
        // body gives -3, and a non-200 code inside the body is passed as is.
        if (!encodeFailed) {
            if (response == null) {
                rt = "http response is null";
                errorCode = -2;
            } else if (response.code != 200) {
                rt = "http failed ->" + response.code;
                errorCode = response.code;
            } else {
                ConfigResponse configResponse = null;
                String errorMessage = "";
                try {
                    // A parse exception leaves configResponse null and its message goes into the
                    // log text.
                    configResponse = new ConfigResponse(response.content);
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                }
                if (configResponse == null) {
                    rt = "parse config failed " + errorMessage;
                    errorCode = -3;
                } else if (configResponse.getCode() != 200) {
                    rt = "get config ->" + configResponse.getCode() + " # " + configResponse.getDesc();
                    errorCode = configResponse.getCode();
                } else {
                    RtcConfig config = configResponse.getRtcConfig();
                    channelId = config.channel;
                    // User id and the user and encryption types are set locally after parsing,
                    // replacing whatever getRtcConfig returned for them.
                    config.userId = req.uid;
                    config.userType = 3;
                    config.peerUserType = 3;
                    config.encrypt_type = 0;
                    // Server recording stays on only if both the local flag and the response allow
                    // it; the narrowed result is stored back, so true and false leaves the field
                    // false for later joins until it is set again.
                    isServerAudioRecord = isServerAudioRecord && configResponse.isRecordEnabled();
                    isServerVideoRecord = isServerVideoRecord && configResponse.isRecordEnabled();
                    isServerRecordSpeaker = isServerRecordSpeaker && configResponse.isRecordEnabled();
                    RtcParameters parameters = new RtcParameters();
                    parameters.setObject("key_server_audio_record", isServerAudioRecord);
                    parameters.setObject("key_server_video_record", isServerVideoRecord);
                    parameters.setObject("key_server_record_speaker", isServerRecordSpeaker);
                    // p2p is only ever forced off here, and only when the AppUtil check on the
                    // context passes; otherwise the response's value stands.
                    if (!p2pEnabled && AppUtil.isNetEaseApp(context)) {
                        config.p2p = p2pEnabled;
                    }
                    // The app-level proxy is copied field by field into the engine config.
                    if (networkProxy != null) {
                        RtcConfig.NetworkProxy proxy = new RtcConfig.NetworkProxy();
                        proxy.scheme = networkProxy.scheme;
                        proxy.userName = networkProxy.userName;
                        proxy.userPassword = networkProxy.userPassword;
                        proxy.host = networkProxy.host;
                        proxy.port = networkProxy.port;
                        config.networkProxy = proxy;
                    }
                    if (engine != null) {
                        // Record flags reach the engine before the join is posted.
                        engine.setParameters(parameters);
                    }
                    joinEngineChannel(config);
                    requestCount = 0;
                }
            }
        }
        if (requestCount == 0) {
            return;
        }
        Trace.error(L, "joint channel error {" + rt + "}");
        if (mainHandler != null) {
            int finalRequestCount = requestCount;
            int finalErrorCode = errorCode;
            mainHandler.post(() -> notifyError(finalRequestCount, finalErrorCode));
        }
    }

    /**
     * Runs on the main thread and joins only while state is still 2, so a leaveChannel that reset
     * state meanwhile skips the engine join. That case and a non-zero engine result both report
     * onError(3, -10); state becomes 3 whenever the engine join is attempted.
     */
    private void joinEngineChannel(RtcConfig config) {
        HandlerTasks.post(mainHandler, () -> {
            boolean success = false;
            if (engine != null && state.get() == 2) {
                if (engine.joinChannel(config, joinStartTime) == 0) {
                    success = true;
                }
                state.set(3);
            }
            if (!success) {
                Trace.error(L, "joint channel return false ");
                notifyError(3, -10);
            }
        });
    }

    /**
     * Single funnel for onError, dropped once callback is null. Callers pass 1 from the
     * channel-info request, 2 from onJoinedChannel and 3 from the engine join and connection
     * events.
     */
    private void notifyError(int request, int errorCode) {
        if (callback != null) {
            Trace.error(L, "onError(" + request + "#" + errorCode + ")");
            callback.onError(request, errorCode);
        }
    }

    @Override
    public void onJoinedChannel(int code, String sid, String name, int elapsed) {
        if (code != 200) {
            notifyError(2, code);
        } else if (callback != null) {
            callback.onJoinedChannel(channelId, name, sid, elapsed);
        }
    }

    @Override
    public void onLeaveChannel(SessionStats stats) {
        if (callback != null) {
            callback.onLeftChannel(stats);
        }
    }

    @Override
    public void onUserJoined(long uid) {
        if (callback != null) {
            callback.onUserJoined(uid);
        }
    }

    @Override
    public void onUserLeave(long uid, RtcStats stats, int state) {
        if (callback != null) {
            callback.onUserLeft(uid, stats, state);
        }
    }

    @Override
    public void onProtocolIncompatible(int status) {
        // Status 0 maps to 11002 and any other status to 11003.
        notifyError(3, status == 0 ? 11002 : 11003);
    }

    @Override
    public void onDisconnectServer(int state) {
        // State 2 maps to 11004, 3 to 11005, and 1 or any other value to 11001.
        switch (state) {
            case 2:
                notifyError(3, 11004);
                break;
            case 3:
                notifyError(3, 11005);
                break;
            case 1:
            default:
                notifyError(3, 11001);
                break;

        }
    }

    @Override
    public void onNetworkQuality(long uid, int quality, NetStats stats) {
        if (callback != null) {
            callback.onNetworkQuality(uid, quality, stats);
        }
    }

    @Override
    public void onCallEstablished() {
        if (callback != null) {
            callback.onCallEstablished();
        }
    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        if (callback != null) {
            callback.onDeviceEvent(code, desc);
        }
    }

    @Override
    public void onVideoFpsReported(long uid, int fps) {
        if (callback != null) {
            callback.onVideoFpsReported(uid, fps);
        }
    }

    @Override
    public void onFirstVideoFrameRendered(long uid) {
        if (callback != null) {
            callback.onFirstVideoFrameRendered(uid);
        }
    }

    @Override
    public void onVideoCapturerStarted(boolean success) {
        if (callback != null) {
            callback.onVideoCapturerStarted(success);
        }
    }

    @Override
    public void onVideoCapturerStopped() {
        if (callback != null) {
            callback.onVideoCapturerStopped();
        }
    }

    @Override
    public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotate) {
        if (callback != null) {
            callback.onVideoFrameResolutionChanged(uid, width, height, rotate);
        }
    }

    @Override
    public void onUserMuteAudio(long uid, boolean audioMute) {
        if (callback != null) {
            callback.onUserMuteAudio(uid, audioMute);
        }
    }

    @Override
    public void onUserMuteVideo(long uid, boolean videoMute) {
        if (callback != null) {
            callback.onUserMuteVideo(uid, videoMute);
        }
    }

    @Override
    public void onUserEnableVideo(long uid, boolean isEnable) {
        if (callback != null) {
            callback.onUserEnableVideo(uid, isEnable);
        }
    }

    @Override
    public void onAVRecordingCompletion(long uid, String path) {
        // Recording completion is delivered only when the callback implements NRtcCallbackEx and
        // is dropped silently otherwise.
        NRtcCallbackEx cb = getCallbackEx();
        if (cb != null) {
            cb.onAVRecordingCompletion(uid, path);
        }
    }

    @Override
    public void onAudioRecordingCompletion(String file) {
        NRtcCallbackEx cb = getCallbackEx();
        if (cb != null) {
            cb.onAudioRecordingCompletion(file);
        } else {
            // Unlike AV recording completion, a missing extended callback is traced here.
            Trace.error(L, "onAudioRecordingCompletion: Unable to find a callback");
        }
    }

    @Override
    public void onLowStorageSpaceWarning(long uid) {
        NRtcCallbackEx cb = getCallbackEx();
        if (cb != null) {
            cb.onLowStorageSpaceWarning(uid);
        } else {
            Trace.error(L, "onLowStorageSpaceWarning: Unable to find a callback");
        }
    }

    @Override
    public void onFirstVideoFrameAvailable(long uid) {
        if (callback != null) {
            callback.onFirstVideoFrameAvailable(uid);
        }
    }

    @Override
    public void onConnectionTypeChanged(int newType) {
        if (callback != null) {
            callback.onConnectionTypeChanged(newType);
        }
    }

    @Override
    public void onTakeSnapshotResult(long uid, boolean success, String filePath) {
        NRtcCallbackEx cb = getCallbackEx();
        if (cb != null) {
            cb.onTakeSnapshotResult(uid, success, filePath);
        } else {
            Trace.error(L, "onTakeSnapshotResult: Unable to find a callback");
        }
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame frame, boolean captured) {
        // Returns true when no callback is set; otherwise the callback's answer is returned. The
        // audio filter below follows the same rule.
        return callback == null || callback.onVideoFrameFilter(frame, captured);
    }

    @Override
    public boolean onAudioFrameFilter(AudioFrame frame) {
        return callback == null || callback.onAudioFrameFilter(frame);
    }

    @Override
    public void onAudioDeviceChanged(int currentDevice, Set<Integer> availableDevices) {
        if (callback != null) {
            // Only the current device is forwarded; availableDevices is dropped.
            callback.onAudioDeviceChanged(currentDevice);
        }
    }

    @Override
    public void onReportSpeaker(int selfStatus, long[] uid, int[] volume, int mixVolume) {
        if (callback != null) {
            callback.onReportSpeaker(selfStatus, uid, volume, mixVolume);
        }
    }

    @Override
    public void onAudioMixingEvent(int event) {
        if (callback != null) {
            // Mixing events are surfaced as device events carrying a text from audioMixingMessage.
            callback.onDeviceEvent(event, audioMixingMessage(event));
        }
    }

    @Override
    public void onAudioMixingProgressUpdated(long progress, long duration) {
        if (callback != null) {
            callback.onAudioMixingProgressUpdated(progress, duration);
        }
    }

    @Override
    public void onSessionStats(SessionStats stats) {
        if (callback != null) {
            callback.onSessionStats(stats);
        }
    }

    @Override
    public void onLiveEvent(int status) {
        if (callback != null) {
            callback.onLiveEvent(status);
        }
    }

    /**
     * Only 3102 and 3104 have a message; every other event gets an empty string.
     */
    private static String audioMixingMessage(int event) {
        String message;
        switch (event) {
            case 3102:
                message = "audio mixing error";
                break;
            case 3104:
                message = "audio mixing finished";
                break;
            default:
                message = "";
                break;
        }
        return message;
    }

    private NRtcCallbackEx getCallbackEx() {
        // Null unless the callback implements NRtcCallbackEx, which the recording, storage and
        // snapshot events need.
        return callback != null && callback instanceof NRtcCallbackEx ? (NRtcCallbackEx) callback: null;
    }

    /**
     * Immutable snapshot of one join request; buildRequestUrl produces a newly signed channel-info
     * URL on each call.
     */
    private static class ChannelInfoRequest {
        private final String appKey;
        private final long uid;
        private final String channelName;
        private final boolean multiMode;
        /**
         * Holds the join token; startJoin passes it as the first constructor argument.
         */
        private final String encryptKey;
        private final boolean liveEnabled;

        ChannelInfoRequest(String encryptKey, String name, long uid, String appKey, boolean multiMode, boolean liveEnabled) {
            this.uid = uid;
            this.channelName = name;
            this.encryptKey = encryptKey;
            this.appKey = appKey;
            this.multiMode = multiMode;
            this.liveEnabled = liveEnabled;
        }

        /**
         * Collects the query fields, logs them with the app key masked unless the app is
         * debuggable, and returns the map.
         */
        private Map<String, String> buildQueryParams(Context context) {
            Map<String, String> qs = new HashMap<>();
            qs.put("uid", "" + uid);
            qs.put("channelName", channelName);
            qs.put("osType", "2");
            // secureType is 2 without a token and 1 with one, matching whether buildSignedQuery
            // computes the checksum itself.
            qs.put("secureType", StringUtils.isEmpty(encryptKey) ? "2" : "1");
            qs.put("version", NRtc.version().versionName + "." + NRtc.version().versionCode);
            int net = NetworkUtils.getNetworkType(context);
            // Network codes map in reverse: 0 to 0, 10 to 5, 20 to 4, 30 to 3, 40 to 2 and 50 to
            // 1; any other code omits netType entirely.
            switch (net) {
                case 0:
                    qs.put("netType", "0");
                    break;
                case 10:
                    qs.put("netType", "5");
                    break;
                case 20:
                    qs.put("netType", "4");
                    break;
                case 30:
                    qs.put("netType", "3");
                    break;
                case 40:
                    qs.put("netType", "2");
                    break;
                case 50:
                    qs.put("netType", "1");
                    break;
                default:
                    break;

            }

            if (multiMode) {
                qs.put("mode", "2");
            } else {
                qs.put("mode", "1");
            }
            // live is 1 only when multi mode and live mode are both on; live mode alone still
            // sends 0.
            if (multiMode && liveEnabled) {
                qs.put("live", "1");
            } else {
                qs.put("live", "0");
            }
            qs.put("webrtc", String.valueOf(1));
            String deviceId = DeviceUtils.getDeviceId(context);
            qs.put("deviceid", deviceId);
            qs.put("pkgName", context.getPackageName());
            StringBuilder builder = new StringBuilder();
            builder.append("{").append(" ");
            // In non-debuggable apps only the first and last three characters are logged, so
            // abcdef123456 becomes abc***456.
            if (AppUtil.isDebuggable(context)) {
                builder.append("appkey").append(":").append(appKey).append(" ");
            } else {
                builder.append("appkey").append(":").
                        append(appKey.substring(0, 3)).append("***").append(appKey.substring(appKey.length() - 3)).
                        append(" ");
            }
            Set<Map.Entry<String, String>> entrySet = qs.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                builder.append(entry.getKey()).append(":").append(entry.getValue()).append(" ");
            }
            builder.append("}");
            Trace.info(L, builder.toString());
            return qs;
        }

        private String buildSignedQuery(String appKey, long optionalUid, String encryptKey, Map<String, String> params) {
            // curtime is in whole seconds and is both sent and folded into the local checksum, so
            // both must come from this one value.
            long current = System.currentTimeMillis() / 1000;
            String checksum = encryptKey;
            // without a token the checksum is computed locally
            if (StringUtils.isEmpty(checksum)) {
                // Digest input is the app key, uid and curtime joined by dots, for example
                // key.42.1000.
                checksum = computeChecksum(appKey, optionalUid, current);
            }
            StringBuilder builder = new StringBuilder();
            // appkey, checksum and curtime always lead; the remaining fields follow in HashMap
            // iteration order, which is not fixed.
            builder.append("appkey").append("=").append(encodeComponent(appKey));
            builder.append("&").append("checksum").append("=").append(encodeComponent(checksum));
            builder.append("&").append("curtime").append("=").append(current);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append('&').append(entry.getKey()).append('=').append(encodeComponent(entry.getValue()));
            }
            // Only the first and last two characters of the checksum are logged.
            Trace.info(L, "curtime->" + current + ", sum->" + checksum.substring(0, 2) +
                    "***" + checksum.substring(checksum.length() - 2, checksum.length()));
            return builder.toString();
        }

        /**
         * A null value becomes an empty one; an encoding exception is traced and also yields an
         * empty string.
         */
        private static String encodeComponent(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (Exception e) {
                Trace.error(L, e.getMessage());
                return "";
            }
        }

        private String computeChecksum(String key, long optionalUid, long current) {
            return ChecksumUtil.digest(key + "." + optionalUid + "." + current);
        }

        String buildRequestUrl(Context context) {
            // Each value is passed through URLEncoder while the query is built, so '=' and '&' stay
            // as separators. An empty query makes this method return null, which ends the retry
            // loop.
            String query = buildSignedQuery(appKey, uid, encryptKey, buildQueryParams(context));
            // channelServerUrl is read at build time, so a change between retries applies to the
            // next attempt.
            return StringUtils.isEmpty(query) ? null : channelServerUrl + "?" + query;
        }
    }
}
