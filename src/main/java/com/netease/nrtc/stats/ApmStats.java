/*
 * Holds one snapshot of seven audio-processing integers, set through methods marked CalledByNative
 * and reused via a pool of at most two soft references. Callers obtain an instance, which is
 * zeroed every time, set its values, read them out with fillJson or toString, then recycle it.
 * fillJson merges the values with device audio modes, the session device id and the engine app key
 * into a JSON object the caller passes in.
 */
package com.netease.nrtc.stats;

import android.content.Context;

import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.settings.AudioSettings;
import com.netease.nrtc.session.SessionInfo;
import com.netease.nrtc.voice.device.AudioStateLogger;
import com.netease.nrtc.voice.device.mode.AudioModeUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

@CalledByNative
public final class ApmStats {

    // NOTE: android 默认使用软引用 池化
    private static Queue<SoftReference<ApmStats>> pool = new ArrayDeque<>(2);
    /**
     * Guards pool; obtain and recycle both lock on it because the ArrayDeque behind pool does no
     * locking of its own.
     */
    private static final Object lock = new Object();

    private int lastDelay;
    private int apmSetDelay;
    private int aecIndex;
    private int nearendVolume;
    private int echoVolume;
    private int noiseLevel;
    private int nonlinearLevel;

    @CalledByNative
    public static ApmStats obtain() {
        ApmStats stats = null;
        synchronized (lock) {
            if (pool.size() > 0) {
                // A queued soft reference may already have been cleared by the garbage collector,
                // so get can return null and the next branch then builds a fresh instance.
                stats = pool.poll().get();
            }
            if (stats == null) {
                stats = new ApmStats();
            }
            // Reset runs for reused and new objects alike, so no value from an earlier snapshot
            // leaks into the next one.
            stats.reset();
            return stats;
        }
    }

    private void reset() {
        lastDelay = 0;
        apmSetDelay = 0;
        aecIndex = 0;
        nearendVolume = 0;
        echoVolume = 0;
        noiseLevel = 0;
        nonlinearLevel = 0;
    }

    private ApmStats() {
    }

    @CalledByNative
    public void recycle() {
        synchronized (lock) {
            // At most two instances are kept: with two already queued, a third recycle adds
            // nothing and the object is left to the garbage collector. Do not use an object after
            // recycle, since the next obtain may hand it out and zero it.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    @CalledByNative
    public void setLastDelay(int lastDelay) {
        this.lastDelay = lastDelay;
    }

    @CalledByNative
    public void setApmSetDelay(int apmSetDelay) {
        this.apmSetDelay = apmSetDelay;
    }

    @CalledByNative
    public void setAecIndex(int aecIndex) {
        this.aecIndex = aecIndex;
    }

    @CalledByNative
    public void setNearendVolume(int nearendVolume) {
        this.nearendVolume = nearendVolume;
    }

    @CalledByNative
    public void setEchoVolume(int echoVolume) {
        this.echoVolume = echoVolume;
    }

    @CalledByNative
    public void setNoiseLevel(int noiseLevel) {
        this.noiseLevel = noiseLevel;
    }

    @CalledByNative
    public void setNonlinearLevel(int nonlinearLevel) {
        this.nonlinearLevel = nonlinearLevel;
    }

    public void fillJson(Context context, JSONObject json) {
        SessionInfo sessionInfo = AudioSettings.getSessionInfo();
        // Without session info the JSON object is left untouched, including the seven APM values.
        if (sessionInfo != null) {
            try {
                json.put("last_delay", lastDelay);
                json.put("apm_set_delay", apmSetDelay);
                json.put("aec_index", aecIndex);
                json.put("nearend_volume", nearendVolume);
                json.put("echo_volume", echoVolume);
                json.put("noise_level", noiseLevel);
                json.put("nonlinear_level", nonlinearLevel);
                json.put("android_perf_delay", AudioStateLogger.getAudioPerformanceLevel(context));
                json.put("android_capture_mode", AudioModeUtils.getCaptureMode());
                json.put("android_play_mode", AudioModeUtils.getPlayMode());
                json.put("device_id", sessionInfo.getDeviceId());
                json.put("appkey", EngineState.appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ApmStats{" +
                "lastDelay=" + lastDelay +
                ", apmSetDelay=" + apmSetDelay +
                ", aecIndex=" + aecIndex +
                ", nearendVolume=" + nearendVolume +
                ", echoVolume=" + echoVolume +
                ", noiseLevel=" + noiseLevel +
                ", nonlinearLevel=" + nonlinearLevel +
                '}';
    }

}
