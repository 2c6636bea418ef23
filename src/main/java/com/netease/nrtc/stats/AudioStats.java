/*
 * Carries one snapshot of five audio counters, two intervals and three maximum energies, through
 * the same pooled life cycle as the other stats holders: obtain, set, read, recycle. obtain reuses
 * a queued object if its soft reference is still live, else allocates, and zeroes all five fields
 * either way; recycle queues at most two.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

@CalledByNative
public final class AudioStats {
    private static Queue<SoftReference<AudioStats>> pool = new ArrayDeque<>(2);
    /**
     * Serialises pool access across obtain and recycle.
     */
    private static final Object lock = new Object();

    private int captureInterval;
    private int playbackInterval;
    private int maxSentEnergy;
    private int maxCapturedEnergy;
    private int maxPlayoutEnergy;

    @CalledByNative
    public static AudioStats obtain() {
        AudioStats stats = null;
        synchronized (lock) {
            if (pool.size() > 0) {
                // A null from get means the pooled object was reclaimed; the check below then
                // allocates.
                stats = pool.poll().get();
            }
            if (stats == null) {
                stats = new AudioStats();
            }
            stats.reset();
            return stats;
        }
    }

    private AudioStats() {
    }

    private void reset() {
        captureInterval = 0;
        playbackInterval = 0;
        maxSentEnergy = 0;
        maxCapturedEnergy = 0;
        maxPlayoutEnergy = 0;
    }

    @CalledByNative
    public void recycle() {
        synchronized (lock) {
            // With two already queued, this object is not kept, and the caller should not use it
            // after this call, as obtain may reuse and reset it.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    public int getCaptureInterval() {
        return captureInterval;
    }

    @CalledByNative
    public void setCaptureInterval(int captureInterval) {
        this.captureInterval = captureInterval;
    }

    public int getPlaybackInterval() {
        return playbackInterval;
    }

    @CalledByNative
    public void setPlaybackInterval(int playbackInterval) {
        this.playbackInterval = playbackInterval;
    }

    public int getMaxSentEnergy() {
        return maxSentEnergy;
    }

    @CalledByNative
    public void setMaxSentEnergy(int maxSentEnergy) {
        this.maxSentEnergy = maxSentEnergy;
    }

    public int getMaxCapturedEnergy() {
        return maxCapturedEnergy;
    }

    @CalledByNative
    public void setMaxCapturedEnergy(int maxCapturedEnergy) {
        this.maxCapturedEnergy = maxCapturedEnergy;
    }

    public int getMaxPlayoutEnergy() {
        return maxPlayoutEnergy;
    }

    @CalledByNative
    public void setMaxPlayoutEnergy(int maxPlayoutEnergy) {
        this.maxPlayoutEnergy = maxPlayoutEnergy;
    }

    /**
     * Prints fields in declaration order; log a snapshot before recycle, since afterwards its
     * values may be reset.
     */
    @Override
    public String toString() {
        return "AudioStats{" +
                "captureInterval=" + captureInterval +
                ", playbackInterval=" + playbackInterval +
                ", maxSentEnergy=" + maxSentEnergy +
                ", maxCapturedEnergy=" + maxCapturedEnergy +
                ", maxPlayoutEnergy=" + maxPlayoutEnergy +
                '}';
    }
}
