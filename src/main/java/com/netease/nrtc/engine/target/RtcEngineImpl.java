/*
 * Ties one object into every callback role of the SDK's parts so their events meet in one place.
 * The constructor loads the native library and builds the transport, voice, receiver, recorder and
 * statistics parts; joinChannel turns RtcConfig and stored parameters into a login config, and the
 * answer arrives in onLogin. Two atomic flags order the lifecycle: joined keeps join and leave
 * from repeating, and leaving, set by leaveChannel and cleared by onLogoutFinished, blocks a
 * rejoin until the logout ends. A concurrent uid set tracks remote users between onPeopleJoined
 * and onPeopleLeft, and mute sets record uids, with -1 standing for everyone.
 */
package com.netease.nrtc.engine.target;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.nrtc.base.NativeLibLoader;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.callback.LongCallback;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.internal.ClientSocks5Info;
import com.netease.nrtc.internal.ConnectInfo;
import com.netease.nrtc.internal.LoginResInfo;
import com.netease.nrtc.internal.NEMediaEngine;
import com.netease.nrtc.internal.NEMediaEngineConfig;
import com.netease.nrtc.internal.NEMediaEngineSink;
import com.netease.nrtc.internal.PeopleJoinInfo;
import com.netease.nrtc.monitor.AppForegroundMonitor;
import com.netease.nrtc.monitor.StatisticsMonitor;
import com.netease.nrtc.monitor.statistics.MediaStatsCollector;
import com.netease.nrtc.monitor.statistics.StatsReporterHub;
import com.netease.nrtc.rec.LocalRecorder;
import com.netease.nrtc.rec.impl.RecEngine;
import com.netease.nrtc.sdk.NRtcServerAddresses;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.utility.AppUtil;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.video.FrameEncodedCallback;
import com.netease.nrtc.video.ReceiverManager;
import com.netease.nrtc.video.Snapshooter;
import com.netease.nrtc.video.VideoNative;
import com.netease.nrtc.video.common.VideoConfig;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.video.stats.VideoRxInfo;
import com.netease.nrtc.voice.AudioMixing;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEventListener;
import com.netease.nrtc.voice.codecs.CodecInst;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine behind IRtcEngine. It loads the native library, creates the transport engine
 * (NEMediaEngine), the voice and video engines, the video receivers, the local recorder and the
 * statistics monitor, joins and leaves a channel through them, and turns their callbacks into
 * IRtcEventHandler events, which run on the main thread.
 */
public class RtcEngineImpl extends IRtcEngine implements NEMediaEngineSink, VoiceEventListener, AudioFrameTransport,
        FrameEncodedCallback, IVideoCapturer.VideoCapturerObserver, LocalRecorder.AvRecordingControl,
        LocalRecorder.RecordingListener, Snapshooter.SnapshotCallback, StatisticsMonitor.StatsSource,
        AppForegroundMonitor.ForegroundListener {
    private static final String TAG = "RtcEngineImpl";

    private final Context context;
    private final IRtcEventHandler handler;
    private final String logDir;
    /**
     * Every IRtcEventHandler event except onAudioFrameFilter is delivered through this main-looper
     * handler, so callbacks from native threads reach the app on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NEMediaEngine mediaEngine;
    private final VoiceEngine voiceEngine;
    private final VideoNative videoNative = new VideoNative();
    private final ReceiverManager receiverManager;
    private final RecEngine recEngine = new RecEngine();
    private final StatisticsMonitor statisticsMonitor;
    /**
     * Settings from setParameters; every access synchronizes on this object, as flag,
     * setParameters and getParameters do.
     */
    private final RtcParameters parameters = new RtcParameters();
    /**
     * Remote uids now in the channel. A concurrent set because native callbacks add and remove
     * while API calls iterate it; the boolean results of add and remove also make repeated join
     * and leave events no-ops.
     */
    private final Set<Long> users = ConcurrentHashMap.newKeySet();
    /**
     * Remote audio mutes by uid; a -1 entry sits beside per-uid ones, and remoteAudioStreamMuted
     * reports every uid as muted while it is present.
     */
    private final Set<Long> mutedAudio = ConcurrentHashMap.newKeySet();
    /**
     * Remote video mutes, kept the same way as mutedAudio with -1 for everyone.
     */
    private final Set<Long> mutedVideo = ConcurrentHashMap.newKeySet();
    // joined: from joinChannel until leave or a failed login; leaving: from leave until logout ends
    private final AtomicBoolean joined = new AtomicBoolean(false);
    private final AtomicBoolean leaving = new AtomicBoolean(false);
    /**
     * Set once by dispose; afterwards joinChannel returns -500 and further dispose calls return 0
     * at once.
     */
    private volatile boolean disposed;
    /**
     * True only while the native video engine exists; snapshot, key-frame, bitrate, recording and
     * capture paths check it before touching videoNative.
     */
    private volatile boolean videoEnabled;
    private volatile boolean localAudioMuted;
    private volatile boolean localVideoMuted;
    /**
     * Latest figures from reportSession; onLogoutFinished hands this to onLeaveChannel, and it
     * starts as an empty SessionStats so a leave before any report still has one.
     */
    private volatile SessionStats sessionStats = new SessionStats();
    /**
     * Null until the first join; set by joinChannel and read by onLogin and setAsMainArea.
     */
    private RtcConfig rtcConfig;
    /**
     * When the caller began joining, in elapsedRealtime milliseconds, or 0; onLogin reports an
     * elapsed time of 0 when it is 0.
     */
    private long joinStartTime;
    private int channelProfile;
    /**
     * 1 means audience; passed to the transport in setRole and again before each login.
     */
    private int role;
    private int videoQualityStrategy;
    /**
     * The capturer whose frames feed the video engine; this object is its registered observer.
     */
    private IVideoCapturer capturer;
    private IVideoRender localRender;

    public RtcEngineImpl(Context context, String appKey, IRtcEventHandler handler, boolean threadBind,
                         int channelProfile, String logPath, NRtcServerAddresses addresses) {
        // Loaded before anything else so the engines created below can use it.
        NativeLibLoader.load("nrtc_sdk");
        // The application context is kept, so the engine holds no reference to a caller's
        // activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        // Callers pass their log directory here.
        this.logDir = StringUtils.isNotEmpty(logPath) ? logPath : AppUtil.getLogDir(this.context);
        this.channelProfile = channelProfile;
        // EngineState is static, so it holds the context, key and start time of the most recently
        // built engine.
        EngineState.appContext = this.context;
        EngineState.appKey = appKey;
        EngineState.startTimeMillis = SystemClock.elapsedRealtime();
        // The native voice engine is created with the channel profile (1 unless the caller gives one).
        EngineState.defaultState = channelProfile;
        // The statistics server falls back to the nrtc.statistics.url system property when no
        // addresses or no statistics server are given; the room server URL is replaced only when
        // addresses are given.
        String statisticsServer = addresses != null ? addresses.statisticsServer : null;
        if (addresses != null) {
            RoomServerClient.setRoomServerUrl(addresses.roomServer);
        }
        // Each part receives this object as its listener, so their callbacks land in the methods
        // below.
        mediaEngine = new NEMediaEngine(this);
        mediaEngine.init();
        voiceEngine = new VoiceEngine(this.context, this, this);
        voiceEngine.createEngine();
        receiverManager = new ReceiverManager(this.context, new VideoConfig());
        recEngine.init(this, this, logDir);
        statisticsMonitor = new StatisticsMonitor(appKey, statisticsServer != null ? statisticsServer
                : System.getProperty("nrtc.statistics.url"), this);
    }

    @Override
    public int dispose() {
        // A second dispose does nothing and returns 0.
        if (disposed) {
            return 0;
        }
        Trace.info(TAG, "dispose");
        // Leaves before disposed is set; if not joined, leaveChannel just returns -500.
        leaveChannel();
        disposed = true;
        if (capturer != null) {
            // Detaches from the capturer so frames stop arriving once the video engine is gone.
            capturer.registerObserver(null);
        }
        receiverManager.clearReceivers();
        recEngine.dispose2();
        // The video engine was created on mediaEngine's native pointer in enableVideo, so it is
        // released before mediaEngine.
        disableVideo();
        voiceEngine.dispose();
        // Still logged in, the transport engine waits for the logout to finish before it is freed.
        mediaEngine.dispose();
        return 0;
    }

    /**
     * The second argument is when the caller started joining (elapsedRealtime, or 0); the join's
     * elapsed time is reported from it. The result comes later through onJoinedChannel.
     */
    @Override
    public int joinChannel(RtcConfig cfg, long joinStartTime) {
        // Fails with -500 after dispose, while a previous leave's logout is still pending, or when
        // already joined; the compareAndSet comes last, so joined is set only when the other
        // checks pass.
        if (disposed || leaving.get() || !joined.compareAndSet(false, true)) {
            return -500;
        }
        this.rtcConfig = cfg;
        this.joinStartTime = joinStartTime;
        // Network type 0 is taken as no network.
        int netType = NetworkUtils.getNetworkType(context);
        EngineState.networkAvailable = netType != 0;
        EngineState.sessionId = String.valueOf(cfg.channel);
        NEMediaEngineConfig config = new NEMediaEngineConfig();
        config.setLogPath(logDir);
        config.setClientId(cfg.userId);
        config.setChannelId(cfg.channel);
        config.setEncryptType(cfg.encrypt_type);
        // A null token is sent as an empty string.
        config.setEncryptToken(cfg.encryptToken != null ? new String(cfg.encryptToken) : "");
        config.setNetType(netType);
        config.setPunching(cfg.p2p);
        config.setDoubleTunnelKey(cfg.dTunnel);
        if (cfg.turn != null && !cfg.turn.isEmpty()) {
            // Only the first entry of turn is used, its addresses joined with semicolons, e.g. a
            // and b become "a;b".
            config.setTurnIp(String.join(";", cfg.turn.get(0)));
        }
        if (cfg.proxy != null) {
            config.setProxyIp(String.join(";", cfg.proxy));
        }
        if (cfg.networkProxy != null) {
            ClientSocks5Info socks5 = new ClientSocks5Info();
            socks5.setType(cfg.networkProxy.scheme);
            socks5.setSocks5Addr(cfg.networkProxy.host + ":" + cfg.networkProxy.port);
            socks5.setUserName(cfg.networkProxy.userName);
            socks5.setPassword(cfg.networkProxy.userPassword);
            config.setSocks5Info(socks5);
            config.setUseSocks5Proxy(true);
        }
        // These keys come from setParameters; a key never set, or set to a non-Boolean, counts as
        // false. They are read only here, so changes take effect at the next join.
        config.setMeetingMode(flag(RtcParameters.KEY_SESSION_MULTI_MODE));
        config.setSupportAudioRecord(flag(RtcParameters.KEY_SERVER_AUDIO_RECORD));
        config.setSupportVideoRecord(flag(RtcParameters.KEY_SERVER_VIDEO_RECORD));
        // Reapplied before each login, so a setRole made while not joined still holds.
        mediaEngine.setAudience(role == 1);
        // A synchronous refusal clears joined at once and returns -1; an accepted login reports
        // later in onLogin.
        if (!mediaEngine.login(config)) {
            joined.set(false);
            return -1;
        }
        return 0;
    }

    private boolean flag(String key) {
        synchronized (parameters) {
            return Boolean.TRUE.equals(parameters.getObject(key));
        }
    }

    /**
     * Stops sending, playing and the statistics and logs out; onLeaveChannel follows when the
     * logout has finished.
     */
    @Override
    public int leaveChannel() {
        // Only the call that flips joined from true to false goes on; a second leave, or a leave
        // without a join, returns -500.
        if (!joined.compareAndSet(true, false)) {
            return -500;
        }
        Trace.info(TAG, "leave channel");
        // Set before the logout starts so joinChannel refuses a rejoin until onLogoutFinished
        // clears it.
        leaving.set(true);
        AppForegroundMonitor.getInstance().removeListener(this);
        statisticsMonitor.stop();
        voiceEngine.stopSender();
        voiceEngine.stopAudioDevice();
        // Each known remote stream is stopped and disabled, the reverse of onPeopleJoined's enable
        // and start, before the set is cleared.
        for (Long uid : users) {
            voiceEngine.stopRemoteStream(uid);
            voiceEngine.disableRemoteStream(uid);
        }
        users.clear();
        receiverManager.clearReceivers();
        mediaEngine.logout(0, 0, 0);
        return 0;
    }

    @Override
    public int startAudioRecording() {
        return recEngine.startAudioRecording() ? 0 : -1;
    }

    @Override
    public int stopAudioRecording() {
        return recEngine.stopAudioRecording() ? 0 : -1;
    }

    @Override
    public int setAudioMixingSendVolume(float sendVolume) {
        return voiceEngine.setMixingSendVolume(sendVolume);
    }

    @Override
    public int seekAudioMixing(long timestamp) {
        return voiceEngine.seekMixing(timestamp);
    }

    @Override
    public int pushExternalAudioData(byte[] data, int numberOfFrames, int sampleRate, int sampleBit,
                                     int numberOfChannels, boolean isAudioMixing) {
        // The byte length comes from the frame count, e.g. 480 frames × 2 channels × 16 bits / 8 =
        // 1920 bytes.
        return voiceEngine.sendFrame(data, numberOfFrames * numberOfChannels * sampleBit / 8, sampleRate,
                numberOfChannels, 0, isAudioMixing);
    }

    @Override
    public void setParameters(RtcParameters params) {
        synchronized (parameters) {
            for (String key : params.keys()) {
                // Null values are skipped, so a key cannot be cleared by setting it to null, and
                // keys not in params keep their earlier values.
                if (params.getObject(key) != null) {
                    parameters.setObject(key, params.getObject(key));
                }
            }
        }
        // The frame filter switch is applied to the voice engine right away.
        if (params.containsKey(RtcParameters.KEY_AUDIO_FRAME_FILTER)) {
            voiceEngine.setFrameFilter(params.getBoolean(RtcParameters.KEY_AUDIO_FRAME_FILTER));
        }
    }

    /**
     * The values set for the requested keys (all of them for a null request).
     */
    @Override
    public RtcParameters getParameters(RtcParameters request) {
        RtcParameters result = new RtcParameters();
        synchronized (parameters) {
            // Requested keys with no stored value are left out of the result rather than returned
            // as null.
            for (String key : request != null ? request.keys() : parameters.keys()) {
                if (parameters.containsKey(key)) {
                    result.setObject(key, parameters.getObject(key));
                }
            }
        }
        return result;
    }

    @Override
    public int updateSharedEGLContext(android.opengl.EGLContext eglCtx) {
        // Both EGL flavours are wrapped into EglBase.Context so the receivers take one context
        // type.
        return receiverManager.setEglContext(new EglBase.Context(eglCtx)) ? 0 : -1;
    }

    @Override
    public int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext egl10Ctx) {
        return receiverManager.setEglContext(new EglBase.Context(egl10Ctx)) ? 0 : -1;
    }

    @Override
    public int setupVideoCapturer(IVideoCapturer capturer) {
        // The previous capturer is detached first so only one capturer reports here; passing null
        // just detaches.
        if (this.capturer != null) {
            this.capturer.registerObserver(null);
        }
        this.capturer = capturer;
        if (capturer != null) {
            capturer.registerObserver(this);
        }
        return 0;
    }

    @Override
    public int setupLocalVideoRenderer(IVideoRender renderer, int zOrder, boolean mirror) {
        localRender = renderer;
        return 0;
    }

    @Override
    public int setupRemoteVideoRenderer(IVideoRender renderer, long uid, int zOrder, boolean mirror) {
        // Only users reported by onPeopleJoined have a receiver to render from; others get -1.
        if (!users.contains(uid)) {
            return -1;
        }
        return receiverManager.startRender(uid, renderer, false, zOrder) ? 0 : -1;
    }

    @Override
    public boolean isSpeakerphoneOn() {
        return audioManager().isSpeakerphoneOn();
    }

    @Override
    public int setSpeakerphoneOn(boolean isOn) {
        audioManager().setSpeakerphoneOn(isOn);
        return 0;
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean isMicrophoneMute() {
        return voiceEngine.isMicrophoneMuted();
    }

    @Override
    public int setMicrophoneMute(boolean isMute) {
        return voiceEngine.setMicrophoneMute(isMute);
    }

    /**
     * A uid of -1 stands for all remote users.
     */
    @Override
    public boolean remoteAudioStreamMuted(long uid) {
        return mutedAudio.contains(uid) || mutedAudio.contains(-1L);
    }

    @Override
    public boolean remoteVideoStreamMuted(long uid) {
        return mutedVideo.contains(uid) || mutedVideo.contains(-1L);
    }

    @Override
    public boolean localAudioStreamMuted() {
        return localAudioMuted;
    }

    @Override
    public boolean localVideoStreamMuted() {
        return localVideoMuted;
    }

    @Override
    public int setExternalAudioSource(boolean enabled) {
        voiceEngine.setReady(enabled);
        return 0;
    }

    @Override
    public int startVideoPreview() {
        if (capturer == null) {
            return -1;
        }
        capturer.onStart();
        return 0;
    }

    @Override
    public int stopVideoPreview() {
        if (capturer == null) {
            return -1;
        }
        capturer.onStop();
        return 0;
    }

    /**
     * The native video engine hands the picture to a Snapshooter, which saves it and reports to
     * onSnapshotSaved.
     */
    @Override
    public int takeSnapshot(long uid) {
        // Needs the video engine; each call installs a new Snapshooter for the requested uid
        // before asking for the picture.
        if (!videoEnabled) {
            return -1;
        }
        videoNative.setSnapshooter(new Snapshooter(context, uid, this));
        videoNative.snapshot2();
        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        voiceEngine.pauseMixing();
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        voiceEngine.resumeMixing();
        return 0;
    }

    /**
     * Synchronized with disableVideo and the capture callbacks, so a frame push never runs while
     * the video engine is created or disposed; repeated calls return 0 without a second engine.
     */
    @Override
    public synchronized int enableVideo() {
        if (!videoEnabled) {
            // On failure videoEnabled stays false and -1 is returned.
            if (!videoNative.createEngine(mediaEngine.getNativePtr())) {
                return -1;
            }
            videoNative.setEncodedCallback(this);
            videoEnabled = true;
        }
        return 0;
    }

    @Override
    public synchronized int disableVideo() {
        if (videoEnabled) {
            videoEnabled = false;
            videoNative.dispose();
        }
        return 0;
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean mixInLocal, int cycles, float initialVolume) {
        return voiceEngine.startAudioMixing(filePath, loopback, mixInLocal, cycles, initialVolume);
    }

    @Override
    public int stopAudioMixing() {
        return voiceEngine.stopAudioMixing();
    }

    @Override
    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    /**
     * Role 1 is an audience member, who only receives.
     */
    @Override
    public int setRole(int role) {
        this.role = role;
        // Applied to the transport now and again at each join.
        mediaEngine.setAudience(role == 1);
        return 0;
    }

    @Override
    public int getRole() {
        return role;
    }

    @Override
    public int setPlayCapturedAudioVolume(float volume) {
        return voiceEngine.setCapturedAudioPlaybackVolume(volume);
    }

    @Override
    public int startPlayCapturedAudio() {
        return voiceEngine.startCapturedAudioPlayback();
    }

    @Override
    public int stopPlayCapturedAudio() {
        return voiceEngine.stopCapturedAudioPlayback();
    }

    @Override
    public int setAudioMixingPlaybackVolume(float playbackVolume) {
        return voiceEngine.setMixingVolume(playbackVolume);
    }

    @Override
    public int startAVRecording(long recordId) {
        return recEngine.startAVRecording(recordId) ? 0 : -1;
    }

    @Override
    public int stopAVRecording(long recordId) {
        return recEngine.stopAVRecording(recordId) ? 0 : -1;
    }

    /**
     * While muted, captured frames are not handed to the video engine.
     */
    @Override
    public int muteLocalVideoStream(boolean mute) {
        localVideoMuted = mute;
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        // The flag is stored even when the voice engine refuses, in which case -1 is returned.
        localAudioMuted = mute;
        return voiceEngine.setAudioEnabled(!mute) ? 0 : -1;
    }

    @Override
    public int muteRemoteVideoStream(long uid, boolean mute) {
        // The set keeps the mute so users who join later start muted (see onPeopleJoined); the
        // loop applies it to users already present, each of them for uid -1.
        if (mute) {
            mutedVideo.add(uid);
        } else {
            mutedVideo.remove(uid);
        }
        for (Long user : users) {
            if (uid == -1 || user == uid) {
                if (mute) {
                    receiverManager.stopReceiving(user);
                } else {
                    receiverManager.startReceiving(user);
                }
            }
        }
        return 0;
    }

    @Override
    public int muteRemoteAudioStream(long uid, boolean mute) {
        // Kept in the set for later joiners, then applied to present users, each of them for uid
        // -1.
        if (mute) {
            mutedAudio.add(uid);
        } else {
            mutedAudio.remove(uid);
        }
        for (Long user : users) {
            if (uid == -1 || user == uid) {
                if (mute) {
                    voiceEngine.muteRemoteStream(user);
                } else {
                    voiceEngine.unmuteRemoteStream(user);
                }
            }
        }
        return 0;
    }

    @Override
    public int setVideoQualityStrategy(int strategy) {
        videoQualityStrategy = strategy;
        return 0;
    }

    @Override
    public int setExternalAudioMixingStream(boolean isExternalMixStream, boolean usePlayout, boolean usePublish) {
        return voiceEngine.setExternalMixingStream(usePlayout, isExternalMixStream);
    }

    @Override
    public int pushExternalAudioMixingStream(byte[] data, int sampleRate, int sampleBit, int numChannels) {
        return voiceEngine.pushExternalMixingData(data, numChannels, data.length, sampleRate);
    }

    /**
     * Asks the room server to make uid the main area of this channel; the answer goes to handler.
     */
    @Override
    public void setAsMainArea(long uid, IRtcRoomServerHandler handler) {
        // Read once so a concurrent join cannot swap the config between the null check and the
        // query; before any join the handler gets -500 at once on the caller's thread.
        RtcConfig cfg = rtcConfig;
        if (cfg == null) {
            handler.onResult(-500, "not in a channel");
            return;
        }
        RoomServerClient.queryRoomStatus(uid, cfg.channel, cfg.roomServerToken, cfg.userId, handler);
    }

    private void post(Runnable event) {
        mainHandler.post(event);
    }

    // ---------------------------------------------------------------------------------------------
    // Transport engine (NEMediaEngineSink), called from native threads
    // ---------------------------------------------------------------------------------------------

    /**
     * On success, sending, playout, the statistics and the foreground watch start; either way the
     * handler gets onJoinedChannel with the login code and the server's recording file names.
     */
    @Override
    public void onLogin(LoginResInfo info) {
        // The code arrives as a long and is narrowed to int for the handler.
        final int code = (int) info.getCode();
        // E.g. a join started at 10000 ms and answered at 10350 ms reports 350.
        final int elapsed = joinStartTime > 0 ? (int) (SystemClock.elapsedRealtime() - joinStartTime) : 0;
        Trace.info(TAG, "login -> " + info);
        if (code == 200) {
            // A leave may have run before this answer; then joined is false and nothing is
            // started, though the handler still gets the result.
            if (joined.get()) {
                voiceEngine.startSender(0, CodecInst.createDefault());
                voiceEngine.startAudioDevice();
                statisticsMonitor.setTxUid(rtcConfig.userId);
                statisticsMonitor.start();
                AppForegroundMonitor.getInstance().addListener(this);
                AppForegroundMonitor.getInstance().start();
            }
        } else {
            // On a failed login the transport is marked logged out and joined cleared, so a new
            // joinChannel is accepted.
            mediaEngine.setLoginState(false);
            joined.set(false);
        }
        post(() -> handler.onJoinedChannel(code, info.getRecordAudioFileName(), info.getRecordVideoFileName(), elapsed));
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
        post(handler::onCallEstablished);
    }

    @Override
    public void onPeerNetTypeChange(int netType) {
    }

    @Override
    public void onPeopleJoined(long clientId, PeopleJoinInfo peopleJoinInfo) {
        // Ignored when not joined or when the uid is already known, so a repeated join event does
        // not start streams twice.
        if (!joined.get() || !users.add(clientId)) {
            return;
        }
        voiceEngine.enableRemoteStream(clientId);
        voiceEngine.startRemoteStream(clientId);
        // Mutes set before this user arrived, per uid or with -1, take hold as soon as the stream
        // starts.
        if (remoteAudioStreamMuted(clientId)) {
            voiceEngine.muteRemoteStream(clientId);
        }
        // A receiver is always created, but frames are requested only while video for this uid is
        // not muted.
        receiverManager.addReceiver(clientId, peopleJoinInfo.getType());
        if (!remoteVideoStreamMuted(clientId)) {
            receiverManager.startReceiving(clientId);
        }
        statisticsMonitor.addRxUser(clientId);
        post(() -> handler.onUserJoined(clientId));
    }

    @Override
    public void onPeopleLeft(long clientId, int retVal) {
        // Unknown uids, e.g. ones already cleared by leaveChannel, are ignored.
        if (!users.remove(clientId)) {
            return;
        }
        voiceEngine.stopRemoteStream(clientId);
        voiceEngine.disableRemoteStream(clientId);
        receiverManager.removeReceiver(clientId);
        // Read now, before posting, so the event carries the figures at the moment of leaving.
        com.netease.nrtc.sdk.common.statistics.RtcStats stats = statisticsMonitor.getRtcStats(clientId);
        post(() -> handler.onUserLeave(clientId, stats, retVal));
    }

    @Override
    public void onReceiveVideo(byte[] frame, long clientId, int streamType, int width, int height) {
        receiverManager.onFrame(clientId, streamType, frame, frame.length);
    }

    @Override
    public void onSendAudioSignal(int deviceType, int action) {
    }

    @Override
    public void onReceivedAudioSignal(long first, long last, long len, long start, long recvDuration, long frameSeq, long rate) {
    }

    @Override
    public void onNetQualityChange(long clientId, int type, NetStatInfo stats) {
        // Only rtt and the two loss rates are copied into a fresh NetStats for the handler.
        NetStats netStats = new NetStats();
        netStats.rtt = stats.getRtt();
        netStats.audioLostRate = stats.getAudioLostRate();
        netStats.videoLostRate = stats.getVideoLostRate();
        post(() -> handler.onNetworkQuality(clientId, type, netStats));
    }

    @Override
    public void onRequestKeyFrame(long clientId) {
        // Ignored while video is off, since there is no video engine to ask.
        if (videoEnabled) {
            videoNative.requestKeyFrame2();
        }
    }

    @Override
    public void onServerDisconnected(int retVal) {
        post(() -> handler.onDisconnectServer(retVal));
    }

    @Override
    public void onForceIdrFrame(long clientId) {
        // Handled the same as a key-frame request.
        onRequestKeyFrame(clientId);
    }

    @Override
    public void onRequestChangeVideoBitrate(int maxBitrate, int sampleRate, float num) {
        if (videoEnabled) {
            // Only maxBitrate is applied, and only while video is on.
            videoNative.setBitrate2(maxBitrate);
        }
    }

    @Override
    public void onLiveEvent(int type) {
        post(() -> handler.onLiveEvent(type));
    }

    @Override
    public void onPeerDisconnected() {
    }

    @Override
    public void onVideoDropFrame(int type, int pt) {
    }

    @Override
    public void onNotify(String notify, long clientId) {
    }

    /**
     * The logout of a leave has finished (or timed out): the transport engine may now be freed,
     * and the handler gets onLeaveChannel with the last session statistics.
     */
    @Override
    public void onLogoutFinished() {
        mediaEngine.setLoginState(false);
        // The compareAndSet posts onLeaveChannel once per leave and not for logouts no leave
        // started; clearing leaving also lets joinChannel accept again.
        if (leaving.compareAndSet(true, false)) {
            SessionStats stats = sessionStats;
            post(() -> handler.onLeaveChannel(stats));
        }
    }

    @Override
    public void onP2PState(int state) {
    }

    @Override
    public void onPublicIpChange(String pubIp, boolean isV6) {
    }

    @Override
    public void onProtocolIncompatible(int version) {
        post(() -> handler.onProtocolIncompatible(version));
    }

    // ---------------------------------------------------------------------------------------------
    // Voice engine
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onEvent(int eventType, String errorInfo) {
        post(() -> handler.onDeviceEvent(eventType, errorInfo));
    }

    @Override
    public void onChannelStats(int total, long[] uids, int[] volumes, int vad) {
        post(() -> handler.onReportSpeaker(total, uids, volumes, vad));
    }

    @Override
    public void onMixingStateChanged(AudioMixing audioMixing) {
        // Read before posting so the event carries the position at this moment.
        long current = audioMixing.getCurrentMs();
        long duration = audioMixing.getDurationMs();
        post(() -> handler.onAudioMixingProgressUpdated(current, duration));
    }

    @Override
    public boolean onRecordFrame(AudioFrame audioFrame) {
        // Not posted, unlike the other events: the boolean goes straight back to the voice engine,
        // so the filter runs on the caller's thread.
        return handler.onAudioFrameFilter(audioFrame);
    }

    @Override
    public void onAudioState(int audioState) {
        post(() -> handler.onAudioMixingEvent(audioState));
    }

    @Override
    public int sendAudioFrame(long id, WrappedNativeAudioFrame frame) {
        return mediaEngine.sendAudio(frame) ? 0 : -1;
    }

    @Override
    public WrappedNativeAudioFrame getAudioFrame(long id, int sampleRate) {
        return mediaEngine.getAudio(id, sampleRate);
    }

    // ---------------------------------------------------------------------------------------------
    // Video: encoded frames, capture
    // ---------------------------------------------------------------------------------------------

    @Override
    public int onEncoded(ByteBuffer data, int size, int width, int height, byte frameType, byte layer,
                         long timeStamp, int rotation) {
        // Copies size bytes from the buffer's current position, advancing it, because sendVideo
        // takes a byte array.
        byte[] bytes = new byte[size];
        data.get(bytes, 0, size);
        return mediaEngine.sendVideo(bytes, frameType, size) ? 0 : -1;
    }

    @Override
    public void onCapturerStarted(boolean success) {
        post(() -> handler.onVideoCapturerStarted(success));
    }

    @Override
    public void onCapturerStopped() {
        post(handler::onVideoCapturerStopped);
    }

    @Override
    public int onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, int rotationInDegree,
                                         int stride, int captureFormat, long timeStamp, boolean isMirror) {
        // Locked on this, as enableVideo and disableVideo are, so the video engine cannot be
        // disposed mid-push; -1 drops the frame while video is off or muted.
        synchronized (this) {
            if (!videoEnabled || localVideoMuted) {
                return -1;
            }
            // The mirror flag becomes 1 or 0 and the timestamp is narrowed to int.
            return videoNative.pushFrame(data, width, height, stride, captureFormat, isMirror ? 1 : 0, false,
                    data.length, rotationInDegree, 0, 0, null, (int) timeStamp);
        }
    }

    @Override
    public int onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix,
                                      int rotation, int rotationInDegree, long timestamp, boolean isMirror) {
        // Same lock and drop rule as the byte-buffer path.
        synchronized (this) {
            if (!videoEnabled || localVideoMuted) {
                return -1;
            }
            return videoNative.pushTextureFrame(oesTextureId, width, height, transformMatrix, rotationInDegree,
                    timestamp, isMirror, true, 0);
        }
    }

    @Override
    public void onSnapshotSaved(long userId, boolean success, String snapshotPath) {
        post(() -> handler.onTakeSnapshotResult(userId, success, snapshotPath));
    }

    // ---------------------------------------------------------------------------------------------
    // Local recording
    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean bindAVRecorder(long uid, long recorderHandle) {
        // With video on, the result is true only if both bindings succeed, e.g. voice true and
        // video false gives false; the video binding is tried even when the voice one failed.
        boolean bound = voiceEngine.bindAVRecording(uid, recorderHandle);
        return videoEnabled ? videoNative.enableAVRecording(recorderHandle) && bound : bound;
    }

    @Override
    public boolean bindAudioRecorder(long recorderHandle) {
        // A zero handle is passed with enable false.
        return voiceEngine.enableAudioRecording(recorderHandle, recorderHandle != 0);
    }

    @Override
    public void onLowStorageSpace(long availableBytes) {
        post(() -> handler.onLowStorageSpaceWarning(availableBytes));
    }

    @Override
    public void onAVRecordingCompletion(long uid, String info) {
        post(() -> handler.onAVRecordingCompletion(uid, info));
    }

    @Override
    public void onAudioRecordingCompletion(String info) {
        post(() -> handler.onAudioRecordingCompletion(info));
    }

    // ---------------------------------------------------------------------------------------------
    // Statistics source and foreground
    // ---------------------------------------------------------------------------------------------

    @Override
    public void addReporter(StatsReporterHub.Callback reporter) {
        reporter.report("model", Build.MODEL);
        reporter.report("sdk_int", Build.VERSION.SDK_INT);
        reporter.report("engine_version", NEMediaEngine.getVersion());
    }

    @Override
    public void addReporter(MediaStatsCollector.Callback reporter) {
        reporter.onTraffic(mediaEngine.getSessionTotalRecvBytes(), mediaEngine.getSessionTotalSendBytes());
    }

    @Override
    public AudioRxInfo getAudioRxInfo(long uid) {
        return mediaEngine.getAudioRxInfo(uid);
    }

    @Override
    public VideoRxInfo getVideoRawStats(long uid) {
        return receiverManager.getStatistics(uid);
    }

    @Override
    public int getActiveUids(long[] uids) {
        // Fills the caller's array up to its length and returns how many were written, e.g. three
        // users and an array of two give 2; order follows the set, not join order.
        int count = 0;
        for (Long uid : users) {
            if (count == uids.length) {
                break;
            }
            uids[count++] = uid;
        }
        return count;
    }

    @Override
    public void reportSession(SessionStats stats) {
        // Kept for onLeaveChannel before the event is posted.
        sessionStats = stats;
        post(() -> handler.onSessionStats(stats));
    }

    @Override
    public boolean isRunning() {
        return joined.get();
    }

    @Override
    public void setRawListener(LongCallback listener, boolean selfTriggered) {
        // Only with selfTriggered does the listener get each current uid, once and at once; it is
        // not kept for later joins.
        if (selfTriggered) {
            for (Long uid : users) {
                listener.onResult(uid);
            }
        }
    }

    /**
     * Remote video is neither received nor drawn while the app is in the background.
     */
    @Override
    public void onForegroundChanged(boolean foreground) {
        // Heard only between a successful login and leave, since onLogin adds this listener and
        // leaveChannel removes it.
        receiverManager.setEnabled(foreground);
    }
}
