/*
 * Wraps a native media engine handle and gates every call on init and login state. init creates
 * the native object and acquires tracing, while login, logout and relogin drive the session.
 * dispose frees the native object, but while still logged in it sends a logout and starts a
 * checker thread that retries dispose until the login flag is cleared through setLoginState, or
 * forces it after two seconds. Configuration calls run under one lock and need init; media and
 * stats calls need login. sendVideo, getAudio and sendAudio skip the lock. Native codes of 0 mean
 * success, except in setVideoQuality, which accepts any non-negative code.
 */
package com.netease.nrtc.internal;

import android.os.Handler;
import android.os.HandlerThread;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.report.StatsPair;
import com.netease.nrtc.report.StatsReporter;
import com.netease.nrtc.stats.AudioRxInfo;
import com.netease.nrtc.stats.NetStatInfo;
import com.netease.nrtc.stats.RTCStats;
import com.netease.nrtc.stats.RemoteClientStats;
import com.netease.nrtc.stats.VideoJitterStats;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class NEMediaEngine {
    /**
     * Passed to native code at creation; this class also calls its onLogoutFinished directly when
     * a logout needs no native round trip or when dispose times out.
     */
    private NEMediaEngineSink sink;
    /**
     * Address of the native engine; zero before init, after a failed create and after dispose.
     */
    private long nativePtr;
    /**
     * Exists only while a dispose is pending and is null otherwise; startDisposeChecker tests it
     * to avoid starting a second checker.
     */
    private Handler checkHandler;
    // init flag
    private boolean initialized = false;
    // login flag
    private AtomicBoolean logined = new AtomicBoolean(false);
    // login state flag
    private AtomicBoolean loggedInSession = new AtomicBoolean(false);
    // logout flag
    private AtomicBoolean logoutSent = new AtomicBoolean(false);

    /**
     * Monitor for all flag changes and most native calls.
     */
    private final Object lock = new Object();

    public NEMediaEngine(NEMediaEngineSink nrtcCallback) {
        this.sink = nrtcCallback;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    public static int getVersion() {
        return nativeVersion();
    }

    /**
     * Idempotent: a second call only logs and returns true. Trace is acquired before the native
     * object is created and released if creation fails, so each successful init holds one
     * acquisition until dispose releases it.
     */
    public boolean init() {
        synchronized (lock) {
            if (!initialized) {
                Trace.acquire();
                // Resets all three session flags so that a re-init after dispose starts logged
                // out.
                logined.set(false);
                loggedInSession.set(false);
                logoutSent.set(false);
                int result = createNative(sink);
                initialized = result == 0;
                Trace.info("NEMediaEngine", "net engine init -> " + initialized);
                if (!initialized) {
                    Trace.release();
                }
            } else {
                Trace.info("NEMediaEngine", "net engine is already init!");
            }
            return initialized;
        }
    }

    /**
     * Returns true once the engine is no longer initialized. While logged in it cannot free the
     * native object yet: it arms the checker, sends a logout with zero counters and returns false.
     * The object is freed on a later call, after the login flag has gone false.
     */
    public boolean dispose() {
        synchronized (lock) {
            if (initialized) {
                if (logined.get()) {
                    startDisposeChecker();
                    logout(0, 0, 0);
                } else {
                    // The handle is zeroed right after nativeDispose so the freed address is not
                    // kept. Trace is released afterwards to balance the acquire in init.
                    int exitCode = nativeDispose(nativePtr);
                    nativePtr = 0;
                    Trace.info("NEMediaEngine", "dispose result " + exitCode);
                    Trace.release();
                    initialized = false;
                }
            } else {
                Trace.warn("NEMediaEngine", "dispose warning, not initialized!");
            }
            return !initialized;
        }
    }

    // Retries dispose every 50 ms until it succeeds, and forces it after 2 s.
    private void startDisposeChecker() {
        // The null check stops repeated dispose calls, including the retries themselves, from
        // creating more threads.
        if (checkHandler == null) {
            Trace.info("NEMediaEngine", "net engine dispose checker start");
            final HandlerThread handlerThread = new HandlerThread("nrtc_check");
            handlerThread.start();
            checkHandler = new Handler(handlerThread.getLooper());
            // Each retry re-enters dispose on the checker thread, and dispose keeps returning
            // false while logined is true. E.g. if setLoginState(false) arrives 120 ms after
            // arming, the runs at 50 and 100 ms fail and the one at 150 ms frees the engine and
            // quits the looper.
            checkHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!dispose()) {
                        checkHandler.postDelayed(this, 50);
                    } else {
                        // Quitting the looper ends the checker thread and drops the still-pending
                        // two-second message, so the forced path does not also run.
                        checkHandler.getLooper().quit();
                        checkHandler = null;
                    }
                }
            }, 50);
            // Fallback after two seconds: it reports logout finished to the sink, then clears the
            // login flag itself so the following dispose frees the native object, and finally
            // stops the thread.
            checkHandler.postDelayed(() -> {
                Trace.warn("NEMediaEngine", "net dispose timeout!");
                if (sink != null) {
                    sink.onLogoutFinished();
                }
                setLoginState(false);
                dispose();
                checkHandler.getLooper().quit();
                checkHandler = null;
            }, 2000);
        }
    }

    /**
     * Ignored when not initialized, so a late call after dispose cannot mark a disposed engine as
     * logged in. Setting false is what lets a pending dispose complete.
     */
    public void setLoginState(boolean loggedIn) {
        synchronized (lock) {
            if (initialized) {
                logined.set(loggedIn);
            }
        }
    }

    /**
     * Sets loggedInSession and clears logoutSent even when nativeLogin fails, so relogin can still
     * be tried for that session; the return value reflects only a 0 native code. When already
     * logged in it returns true without touching native state, and when not initialized it returns
     * false.
     */
    public boolean login(NEMediaEngineConfig config) {
        synchronized (lock) {
            if (initialized) {
                if (logined.get()) {
                    Trace.warn("NEMediaEngine", "login warning, already logined!");
                } else {
                    Trace.debug("NEMediaEngine", "login -> " + config.toString());
                    int res = nativeLogin(nativePtr, config);
                    logoutSent.set(false);
                    loggedInSession.set(true);
                    logined.set(res == 0);
                }
            } else {
                Trace.error("NEMediaEngine", "login error, not initialized!");
            }
            return logined.get();
        }
    }

    /**
     * Sends the native logout at most once per login; later calls are no-ops while logoutSent is
     * set. It does not clear logined, so the engine counts as logged in until
     * setLoginState(false). When not logged in there is nothing to wait for, so the sink hears at
     * once that logout finished.
     */
    public void logout(int freeze, int gap, int timeout) {
        synchronized (lock) {
            if (initialized) {
                if (logined.get()) {
                    if (!logoutSent.get()) {
                        Trace.info("NEMediaEngine", "logout, freeze:" + freeze + ", gap:" + gap + ", timeout:" + timeout);
                        nativeLogout(nativePtr, freeze, gap, timeout);
                        Trace.info("NEMediaEngine", "logout -> OK");
                        logoutSent.set(true);
                        loggedInSession.set(false);
                    }
                } else {
                    Trace.warn("NEMediaEngine", "logout warning, not logined!");
                    if (sink != null) {
                        sink.onLogoutFinished();
                    }
                }
            } else {
                Trace.warn("NEMediaEngine", "logout warning, not initialized!");
            }
        }
    }

    /**
     * Only attempted inside a session that was entered through login and has not yet sent a
     * logout; otherwise it returns false without calling native code.
     */
    public boolean relogin() {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                if (loggedInSession.get() && !logoutSent.get()) {
                    int code = nativeRelogin(nativePtr);
                    Trace.info("NEMediaEngine", "relogin -> " + code);
                    result = code == 0;
                }
            }
            return result;
        }
    }

    /**
     * Called without the lock, checking only the atomic login flag; returns false when not logged
     * in or when the native code is nonzero.
     */
    public boolean sendVideo(byte[] data, int type, int len) {
        boolean result = false;
        if (logined.get()) {
            int code = nativeSendVideo(nativePtr, data, type, len);
            result = code == 0;
        }
        return result;
    }

    /**
     * Returns null when not logged in, unlike the stats getters, which return an object from
     * obtain.
     */
    public WrappedNativeAudioFrame getAudio(long cid, int encodingCodec) {
        if (logined.get()) {
            return nativeGetAudio(nativePtr, cid, encodingCodec);
        }
        return null;
    }

    public boolean sendAudio(WrappedNativeAudioFrame frame) {
        boolean result = false;
        if (logined.get()) {
            int code = nativeSendAudio(nativePtr, frame);
            result = code == 0;
        }
        return result;
    }

    /**
     * Both byte counters return 0 when not initialized, so a zero can mean either no traffic or no
     * engine.
     */
    public long getSessionTotalSendBytes() {
        synchronized (lock) {
            long result = 0;
            if (initialized) {
                result = nativeGetSessionTotalSendBytes(nativePtr);
            }
            return result;
        }
    }

    public long getSessionTotalRecvBytes() {
        synchronized (lock) {
            long result = 0;
            if (initialized) {
                result = nativeGetSessionTotalRecvBytes(nativePtr);
            }
            return result;
        }
    }

    /**
     * true maps to native mode 2 and false to mode 1; the log prints the mapped number.
     */
    public boolean setRtcMode(boolean rtcMode) {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                Trace.info("NEMediaEngine", "set rtc mode " + (rtcMode ? 2 : 1));
                int code = nativeSetMode(nativePtr, rtcMode ? 2 : 1);
                result = code == 0;
            } else {
                Trace.warn("NEMediaEngine", "set rtc mode warning");
            }
            return result;
        }
    }

    public boolean setAudience(boolean audience) {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                Trace.info("NEMediaEngine", "set audience " + audience);
                int code = nativeSetAudience(nativePtr, audience);
                result = code == 0;
            } else {
                Trace.warn("NEMediaEngine", "set audience warning");
            }
            return result;
        }
    }

    /**
     * The public net type goes through CodeMapper before reaching native code; the log line shows
     * the value before mapping.
     */
    public boolean setNetType(int type) {
        Trace.info("NEMediaEngine", "set net type:" + type);
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int code = nativeSetNetType(nativePtr, CodeMapper.toInternalNetType(type));
                result = code == 0;
            } else {
                Trace.error("NEMediaEngine", "set net type error, not initialized!");
            }
            return result;
        }
    }

    /**
     * Both values pass through unchecked, and the log labels them in kbps.
     */
    public boolean setVideoBitrateThreshold(int maxThreshold, int minThreshold) {
        Trace.info("NEMediaEngine", "set video bitrate threshold, max:" + maxThreshold + " kbps, min:" + minThreshold + " kbps");
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int code = nativeSetVideoBitrateThreshold(nativePtr, maxThreshold, minThreshold);
                result = code == 0;
            } else {
                Trace.error("NEMediaEngine", "set video bitrate error, not initialized!");
            }
            return result;
        }
    }

    /**
     * Success here is any non-negative code, unlike the equals-zero rule used by the other
     * setters.
     */
    public boolean setVideoQuality(int resolution) {
        Trace.info("NEMediaEngine", "set video quality:" + resolution);
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int code = nativeSetVideoQuality(nativePtr, resolution);
                result = code >= 0;
            } else {
                Trace.error("NEMediaEngine", "set video quality error, not initialized!");
            }
            return result;
        }
    }

    public boolean setLiveUrl(String url) {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int code = nativeSetLiveUrl(nativePtr, url);
                result = code == 0;
            } else {
                Trace.error("NEMediaEngine", "set live url error, not initialized!");
            }
            return result;
        }
    }

    /**
     * Outside an initialized, logged-in session, it returns a fresh SessionInfo.obtain() built
     * after the lock is released.
     */
    public SessionInfo getSessionInfo() {
        synchronized (lock) {
            if (initialized && loggedInSession.get()) {
                return nativeGetSessionInfo(nativePtr);
            }
        }
        return SessionInfo.obtain();
    }

    public boolean setQosParams(final int videoStreamEncodingMode, final int videoStreamEncodingCodec,
                                boolean powerSaving, int netWorkState, int audioStreamEncodingProfile,
                                boolean audioStreamHiDef, int videoStreamBitrateMode,
                                int videoBackground, final int audioStreamLatencyMode,
                                boolean musicDisableBwd,final int videoCustomStreamEncodingArqMode) {
        Trace.info("NEMediaEngine", "set qos, video encode mode："
                + videoStreamEncodingMode
                + ", video encode codec:" + videoStreamEncodingCodec
                + ", low energy:" + powerSaving
                + ", net:" + netWorkState
                + ", audio profile:" + audioStreamEncodingProfile
                + ", audio fullBand:" + audioStreamHiDef
                + ", video bitrate mode:" + videoStreamBitrateMode
                + ", turn off video: " + videoBackground
                + ", min keep audio mode: " + audioStreamLatencyMode
                + ", music qos rollback: " + musicDisableBwd
                + ", arq mode: " + videoCustomStreamEncodingArqMode);
        // When musicDisableBwd is true, the audio profile is forced to 0; e.g. profile 3 with the
        // flag set is sent as 0, and with the flag clear it is sent as 3.
        final int audioProfile = musicDisableBwd ? 0 : audioStreamEncodingProfile;
        synchronized (lock) {
            if (initialized) {
                // The argument order differs from this method's own: the mapped network state goes
                // before powerSaving, to match the native signature.
                return nativeSetQosParams(nativePtr, videoStreamEncodingMode, videoStreamEncodingCodec,
                        CodeMapper.toInternalNetType(netWorkState), powerSaving, audioProfile,
                        audioStreamHiDef, videoStreamBitrateMode,
                        videoBackground, audioStreamLatencyMode,
                        videoCustomStreamEncodingArqMode) == 0;
            } else {
                Trace.error("NEMediaEngine", "set video qos params error, not initialized!");
                return false;
            }
        }
    }

    /**
     * Falls back to 800 both when not initialized and when native returns zero or a negative
     * value, so the result is always positive.
     */
    public int getVideoDefaultBitrate(int encodeMode, int codec, int profile, int netType) {
        synchronized (lock) {
            if (initialized) {
                int bitrate = nativeGetVideoDefaultBitrate(nativePtr, encodeMode, codec, profile, CodeMapper.toInternalNetType(netType));
                if (bitrate <= 0) {
                    bitrate = 800;
                    Trace.error("NEMediaEngine", "get video default bitrate internal error!!!!");
                }
                return bitrate;
            } else {
                Trace.error("NEMediaEngine", "get video default bitrate error, not initialized!");
                return 800;
            }
        }
    }

    /**
     * The int bitrate widens to the long parameter of the native call.
     */
    public boolean setVideoRealBitrate(int videoBitrate) {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int res = nativeSetVideoRealBitrate(nativePtr, videoBitrate);
                result = res == 0;
            } else {
                Trace.error("NEMediaEngine", "set video real bitrate error, not initialized!");
            }
            return result;
        }
    }

    /**
     * Stats getters query native code only while logged in; otherwise they return an object from
     * obtain rather than null.
     */
    public RemoteClientStats getUserStats(long cid) {
        synchronized (lock) {
            if (logined.get()) {
                return nativeGetUserStats(nativePtr, cid);
            }
            return RemoteClientStats.obtain();
        }
    }

    public VideoJitterStats getVideoJitterBufferStats(long cid) {
        synchronized (lock) {
            if (logined.get()) {
                return nativeGetVideoJitterBufferStats(nativePtr, cid);
            }
            return VideoJitterStats.obtain();
        }
    }

    public NetStatInfo getNetStatInfo() {
        synchronized (lock) {
            if (logined.get()) {
                return nativeGetNetStatInfo(nativePtr);
            }
            return NetStatInfo.obtain();
        }
    }

    /**
     * Requires login, not just init, and is logged before the lock is taken.
     */
    public boolean requestKeyFrame(long cid) {
        Trace.info("NEMediaEngine", "request key frame:" + cid);
        synchronized (lock) {
            boolean result = false;
            if (logined.get()) {
                int code = nativeRequestKeyFrame(nativePtr, cid);
                result = code == 0;
            } else {
                Trace.error("NEMediaEngine", "request key frame error, not logined!");
            }
            return result;
        }
    }

    /**
     * Does nothing when not logged in. It builds one report from two native snapshots and replaces
     * a null snapshot with an empty RTCStats, so the report is still sent with the side that
     * worked. The report runs while the lock is held.
     */
    public void reportNetStats(long apiCallDuration, long resolutionTime) {
        synchronized (lock) {
            if (logined.get()) {
                StatsPair pair = new StatsPair(apiCallDuration, resolutionTime);
                RTCStats txStats = nativeGetOnceNetStatInfo(nativePtr);
                if (txStats == null) {
                    Trace.warn("NEMediaEngine", "get net tx stat error");
                    txStats = new RTCStats(Collections.emptyMap());
                }
                pair.setTxStats(txStats);
                RTCStats rxStats = nativeGetOnceUserStats(nativePtr);
                if (rxStats == null) {
                    Trace.warn("NEMediaEngine", "get net rx stat error");
                    rxStats = new RTCStats(Collections.emptyMap());
                }
                pair.setRxStats(rxStats);
                StatsReporter reporter = new StatsReporter();
                reporter.withStats(pair).report(EngineState.appContext);
            }
        }
    }

    public AudioRxInfo getAudioRxInfo(long cid) {
        synchronized (lock) {
            if (logined.get()) {
                return nativeGetAudioRxInfo(nativePtr, cid);
            }
            return AudioRxInfo.obtain();
        }
    }

    public boolean setAudioCodecType(int codecType) {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int res = nativeSetAudioCodecType(nativePtr, codecType);
                result = res == 0;
            } else {
                Trace.error("NEMediaEngine", "set audio codec error, not initialized!");
            }
            return result;
        }
    }

    /**
     * The sample rate is turned into a native quality code by CodeMapper before the call.
     */
    public boolean setAudioQualityMode(int sampleRate) {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int res = nativeSetAudioQualityMode(nativePtr, CodeMapper.sampleRateToCode(sampleRate));
                result = res == 0;
            } else {
                Trace.error("NEMediaEngine", "set audio quality error, not initialized!");
            }
            return result;
        }
    }

    public boolean setAudioBitrate(int bitrate) {
        synchronized (lock) {
            boolean result = false;
            if (initialized) {
                int res = nativeSetAudioBitrate(nativePtr, bitrate);
                result = res == 0;
            } else {
                Trace.error("NEMediaEngine", "set audio bitrate error, not initialized!");
            }
            return result;
        }
    }

    /**
     * Resets by turning the jitter state off and then on again. It requires only init and ignores
     * both return codes, unlike stop and startVideoReceiving, which need login and report the
     * code.
     */
    public void resetVideoJitter(long cid) {
        Trace.info("NEMediaEngine", "reset video jitter:" + cid);
        synchronized (lock) {
            if (initialized) {
                nativeSetVideoJitterState(nativePtr, cid, false);
                nativeSetVideoJitterState(nativePtr, cid, true);
            }
        }
    }

    public boolean stopVideoReceiving(long cid) {
        Trace.info("NEMediaEngine", "stop video receiving:" + cid);
        synchronized (lock) {
            boolean result = false;
            if (logined.get()) {
                int code = nativeSetVideoJitterState(nativePtr, cid, false);
                result = code == 0;
                Trace.info("NEMediaEngine", "stop video receiving res:" + result);
            } else {
                Trace.error("NEMediaEngine", "stop video receiving error, not logined!");
            }
            return result;
        }
    }

    public boolean startVideoReceiving(long cid) {
        Trace.info("NEMediaEngine", "start video receiving:" + cid);
        synchronized (lock) {
            boolean result = false;
            if (logined.get()) {
                int code = nativeSetVideoJitterState(nativePtr, cid, true);
                result = code == 0;
                Trace.info("NEMediaEngine", "start video receiving res:" + result);
            } else {
                Trace.error("NEMediaEngine", "start video receiving error, not logined!");
            }
            return result;
        }
    }

    /**
     * Stores the handle in nativePtr and maps a zero handle to -1, so init can treat 0 as success.
     */
    private int createNative(NEMediaEngineSink nrtcCallback) {
        int result = 0;
        nativePtr = nativeCreate(nrtcCallback);
        if (nativePtr == 0) {
            result = -1;
        }
        return result;
    }

    /**
     * Apart from nativeCreate and nativeVersion, every native method takes the engine handle as
     * its first argument.
     */
    private native long nativeCreate(NEMediaEngineSink callback);

    private native int nativeDispose(long nativePtr);

    public static native int nativeVersion();

    private native int nativeLogin(long nativePtr, NEMediaEngineConfig config);

    private native int nativeLogout(long nativePtr, int freeze, int gap, int timeout);

    private native int nativeRelogin(long nativePtr);

    private native int nativeSendVideo(long nativePtr, byte[] data, int type, int len);

    private native WrappedNativeAudioFrame nativeGetAudio(long nativePtr, long cid,
                                                          int encodingCodec);

    private native int nativeSendAudio(long nativePtr, WrappedNativeAudioFrame frame);

    private native long nativeGetSessionTotalSendBytes(long nativePtr);

    private native long nativeGetSessionTotalRecvBytes(long nativePtr);

    private native RemoteClientStats nativeGetUserStats(long nativePtr, long cid);

    private native RTCStats nativeGetOnceUserStats(long nativePtr);

    private native int nativeSetMode(long nativePtr, int mode);

    private native int nativeSetAudience(long nativePtr, boolean isAudience);

    private native int nativeSetNetType(long nativePtr, int netType);

    private native int nativeSetVideoBitrateThreshold(long nativePtr, int maxBitrate, int minBitrate);

    private native int nativeSetVideoQuality(long nativePtr, int resolution);

    private native int nativeSetLiveUrl(long nativePtr, String url);

    private native SessionInfo nativeGetSessionInfo(long nativePtr);

    private native int nativeSetQosParams(long nativePtr, int videoEncodingMode, int videoEncodingCodec, int networkQuality, boolean lowEnergy, int audioProfileLevel,
                                          boolean fullBandwidth, int videoQualityAlternating, int videoBackground, int audioCustomProfile, int videoCustomStreamEncodingArqMode);

    private native int nativeSetVideoRealBitrate(long nativePtr, long bitrate);

    private native VideoJitterStats nativeGetVideoJitterBufferStats(long nativePtr, long cid);

    private native NetStatInfo nativeGetNetStatInfo(long nativePtr);

    private native RTCStats nativeGetOnceNetStatInfo(long nativePtr);

    private native int nativeRequestKeyFrame(long nativePtr, long cid);

    private native int nativeSetAudioCodecType(long mTransPtr, int codecType);

    private native int nativeSetAudioQualityMode(long mTransPtr, int qualityMode);

    private native int nativeSetAudioBitrate(long mTransPtr, int bitrate);

    private native int nativeGetVideoDefaultBitrate(long nativePtr, int mode, int codec, int profile, int network);

    private native AudioRxInfo nativeGetAudioRxInfo(long nativePtr, long cid);

    /**
     * Shared by resetVideoJitter, stopVideoReceiving and startVideoReceiving; start passes true
     * and stop passes false for the given cid.
     */
    private native int nativeSetVideoJitterState(long nativePtr, long cid, boolean status);
}
