/*
 * Carries one snapshot of audio configuration values: seven ints and one float, apmAecNonlinear.
 * Objects are drawn from obtain, which reuses a surviving pooled instance or allocates one and
 * zeroes it, then filled by setters marked CalledByNative, read by getters or toString, and handed
 * back with recycle into a pool capped at two.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 音频配置的statics
 */
@CalledByNative
public final class AudioConfigStats {

    // NOTE: android 默认使用软引用 池化
    private static Queue<SoftReference<AudioConfigStats>> pool = new ArrayDeque<>(2);
    /**
     * Shared lock for pool access in obtain and recycle.
     */
    private static final Object lock = new Object();

    private int apmAecDelay;
    /**
     * The one float field; reset assigns integer 0, which widens to 0.0f.
     */
    private float apmAecNonlinear;
    private int apmAecType;
    private int jitterType;
    private int apmAecCompressLevel;
    private int apmNsType;
    private int apmNsLevel;
    private int apmAgcType;


    @CalledByNative
    public static AudioConfigStats obtain() {
        AudioConfigStats stats = null;
        synchronized (lock) {
            if (pool.size() > 0) {
                // A cleared soft reference gives null here, so the null check below is needed even
                // when the pool was not empty.
                stats = pool.poll().get();
            }
            if (stats == null) {
                stats = new AudioConfigStats();
            }
            // Zeroing on every hand-out keeps a reused object from carrying values of its previous
            // snapshot.
            stats.reset();
            return stats;
        }
    }

    private void reset() {
        apmAecDelay = 0;
        apmAecNonlinear = 0;
        apmAecType = 0;
        jitterType = 0;
        apmAecCompressLevel = 0;
        apmNsType = 0;
        apmNsLevel = 0;
        apmAgcType = 0;
    }

    private AudioConfigStats() {
    }

    @CalledByNative
    public void recycle() {
        synchronized (lock) {
            // Keeps at most two objects; beyond that the instance is simply not queued. Callers
            // must drop their reference after recycle, as the object may be reset and reused.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    public int getApmAecDelay() {
        return apmAecDelay;
    }

    @CalledByNative
    public void setApmAecDelay(int apmAecDelay) {
        this.apmAecDelay = apmAecDelay;
    }

    public float getApmAecNonlinear() {
        return apmAecNonlinear;
    }

    @CalledByNative
    public void setApmAecNonlinear(float apmAecNonlinear) {
        this.apmAecNonlinear = apmAecNonlinear;
    }

    public int getApmAecType() {
        return apmAecType;
    }

    @CalledByNative
    public void setApmAecType(int apmAecType) {
        this.apmAecType = apmAecType;
    }

    /**
     * jitterType and apmAgcType have setters but no getters, so toString is where their values
     * appear.
     */
    @CalledByNative
    public void setJitterType(int jitterType) {
        this.jitterType = jitterType;
    }

    public int getApmAecCompressLevel() {
        return apmAecCompressLevel;
    }

    @CalledByNative
    public void setApmAecCompressLevel(int apmAecCompressLevel) {
        this.apmAecCompressLevel = apmAecCompressLevel;
    }

    public int getApmNsType() {
        return apmNsType;
    }

    @CalledByNative
    public void setApmNsType(int apmNsType) {
        this.apmNsType = apmNsType;
    }

    public int getApmNsLevel() {
        return apmNsLevel;
    }

    @CalledByNative
    public void setApmNsLevel(int apmNsLevel) {
        this.apmNsLevel = apmNsLevel;
    }

    @CalledByNative
    public void setApmAgcType(int apmAgcType) {
        this.apmAgcType = apmAgcType;
    }

    @Override
    public String toString() {
        return "AudioConfigStats{" +
                "apmAecDelay=" + apmAecDelay +
                ", apmAecNonlinear=" + apmAecNonlinear +
                ", apmAecType=" + apmAecType +
                ", jitterType=" + jitterType +
                ", apmAecCompressLevel=" + apmAecCompressLevel +
                ", apmNsType=" + apmNsType +
                ", apmNsLevel=" + apmNsLevel +
                ", apmAgcType=" + apmAgcType +
                '}';
    }
}
