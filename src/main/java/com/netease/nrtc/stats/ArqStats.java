/*
 * Carries one snapshot of retransmission and forward-error-correction counters, sixteen long
 * values split evenly between video and audio. Instances come from obtain, which reuses a pooled
 * object if its soft reference survives or allocates a new one, and zeroes every field before
 * returning it either way. Values arrive through setters marked CalledByNative and leave only
 * through toString, as there are no getters. recycle returns the object to a pool that holds at
 * most two.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

@CalledByNative
public final class ArqStats {
    // NOTE: android 默认使用软引用 池化
    private static Queue<SoftReference<ArqStats>> pool = new ArrayDeque<>(2);
    /**
     * Single monitor shared by obtain and recycle; the ArrayDeque behind pool does no locking of
     * its own.
     */
    private static final Object lock = new Object();

    /**
     * Eight video fields come first, then eight audio fields in the same order; reset and toString
     * follow the same layout, so keep all three in step when adding a counter.
     */
    private long videoRetransmitFailedCount;

    private long videoArqDelay;

    private long videoMaxNackIntervalFirstTime;

    private long videoMaxNackInterval;

    private long audioRetransmitFailedCount;

    private long audioArqDelay;

    private long audioMaxNackIntervalFirstTime;

    private long audioMaxNackInterval;

    private long videoTotalPtks;

    private long videoArqPkts;

    private long videoFecPkts;

    private long videoMaxRespondPkts;

    private long audioTotalPtks;

    private long audioArqPkts;

    private long audioFecPkts;

    private long audioMaxRespondPkts;


    @CalledByNative
    public static ArqStats obtain() {
        ArqStats stats = null;
        synchronized (lock) {
            if (pool.size() > 0) {
                // poll removes the head; if the garbage collector already cleared that soft
                // reference, get yields null and a new object is made below, so a pooled slot can
                // be spent without reuse.
                stats = pool.poll().get();
            }
            if (stats == null) {
                stats = new ArqStats();
            }
            // Zeroing here rather than in recycle means a pooled object holds its last values
            // until handed out again; a fresh object is reset too, with no effect.
            stats.reset();
            return stats;
        }
    }

    private void reset() {
        videoRetransmitFailedCount = 0;
        videoArqDelay = 0;
        videoMaxNackIntervalFirstTime = 0;
        videoMaxNackInterval = 0;
        audioRetransmitFailedCount = 0;
        audioArqDelay = 0;
        audioMaxNackIntervalFirstTime = 0;
        audioMaxNackInterval = 0;
        videoTotalPtks = 0;
        videoArqPkts = 0;
        videoFecPkts = 0;
        videoMaxRespondPkts = 0;
        audioTotalPtks = 0;
        audioArqPkts = 0;
        audioFecPkts = 0;
        audioMaxRespondPkts = 0;
    }

    @CalledByNative
    public void recycle() {
        synchronized (lock) {
            // The cap of two bounds the pool: recycling three objects in a row queues the first
            // two and drops the third. An object must not be touched after recycle, since a later
            // obtain may return and zero it.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    /**
     * Private so instances come only from obtain, which is what keeps every handed-out object
     * reset.
     */
    private ArqStats(){

    }

    /**
     * Each setter overwrites its field with no check on sign or range; the value is stored as
     * received.
     */
    @CalledByNative
    public void setVideoRetransmitFailedCount(long videoRetransmitFailedCount) {
        this.videoRetransmitFailedCount = videoRetransmitFailedCount;
    }

    @CalledByNative
    public void setVideoArqDelay(long videoArqDelay) {
        this.videoArqDelay = videoArqDelay;
    }

    @CalledByNative
    public void setVideoMaxNackIntervalFirstTime(long videoMaxNackIntervalFirstTime) {
        this.videoMaxNackIntervalFirstTime = videoMaxNackIntervalFirstTime;
    }

    @CalledByNative
    public void setVideoMaxNackInterval(long videoMaxNackInterval) {
        this.videoMaxNackInterval = videoMaxNackInterval;
    }

    @CalledByNative
    public void setAudioRetransmitFailedCount(long audioRetransmitFailedCount) {
        this.audioRetransmitFailedCount = audioRetransmitFailedCount;
    }

    @CalledByNative
    public void setAudioArqDelay(long audioArqDelay) {
        this.audioArqDelay = audioArqDelay;
    }

    @CalledByNative
    public void setAudioMaxNackIntervalFirstTime(long audioMaxNackIntervalFirstTime) {
        this.audioMaxNackIntervalFirstTime = audioMaxNackIntervalFirstTime;
    }

    @CalledByNative
    public void setAudioMaxNackInterval(long audioMaxNackInterval) {
        this.audioMaxNackInterval = audioMaxNackInterval;
    }

    @CalledByNative
    public void setVideoTotalPtks(long videoTotalPtks) {
        this.videoTotalPtks = videoTotalPtks;
    }

    @CalledByNative
    public void setVideoArqPkts(long videoArqPkts) {
        this.videoArqPkts = videoArqPkts;
    }

    @CalledByNative
    public void setVideoFecPkts(long videoFecPkts) {
        this.videoFecPkts = videoFecPkts;
    }

    @CalledByNative
    public void setVideoMaxRespondPkts(long videoMaxRespondPkts) {
        this.videoMaxRespondPkts = videoMaxRespondPkts;
    }

    @CalledByNative
    public void setAudioTotalPtks(long audioTotalPtks) {
        this.audioTotalPtks = audioTotalPtks;
    }

    @CalledByNative
    public void setAudioArqPkts(long audioArqPkts) {
        this.audioArqPkts = audioArqPkts;
    }

    @CalledByNative
    public void setAudioFecPkts(long audioFecPkts) {
        this.audioFecPkts = audioFecPkts;
    }

    @CalledByNative
    public void setAudioMaxRespondPkts(long audioMaxRespondPkts) {
        this.audioMaxRespondPkts = audioMaxRespondPkts;
    }

    /**
     * The only way to read these counters back; names in the text match the field names, including
     * the Ptks spelling.
     */
    @Override
    public String toString() {
        return "ArqStats{" +
                "videoRetransmitFailedCount=" + videoRetransmitFailedCount +
                ", videoArqDelay=" + videoArqDelay +
                ", videoMaxNackIntervalFirstTime=" + videoMaxNackIntervalFirstTime +
                ", videoMaxNackInterval=" + videoMaxNackInterval +
                ", audioRetransmitFailedCount=" + audioRetransmitFailedCount +
                ", audioArqDelay=" + audioArqDelay +
                ", audioMaxNackIntervalFirstTime=" + audioMaxNackIntervalFirstTime +
                ", audioMaxNackInterval=" + audioMaxNackInterval +
                ", videoTotalPtks=" + videoTotalPtks +
                ", videoArqPkts=" + videoArqPkts +
                ", videoFecPkts=" + videoFecPkts +
                ", videoMaxRespondPkts=" + videoMaxRespondPkts +
                ", audioTotalPtks=" + audioTotalPtks +
                ", audioArqPkts=" + audioArqPkts +
                ", audioFecPkts=" + audioFecPkts +
                ", audioMaxRespondPkts=" + audioMaxRespondPkts +
                '}';
    }
}
