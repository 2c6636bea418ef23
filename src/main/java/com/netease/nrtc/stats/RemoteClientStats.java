/*
 * Holds one snapshot of per-remote-client receive statistics that native code fills in through the
 * annotated setters and Java code reads through the getters. Instances come only from obtain(),
 * which takes a spare from a small static pool of soft references or allocates one, and zeroes it
 * before handing it out. recycle() offers the object back under the same lock, keeping at most two
 * spares. The expected order is obtain, the setter calls, the reads, then recycle; after recycle
 * the next obtain may zero and reuse the same object.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

@CalledByNative
public final class RemoteClientStats {

    /**
     * Entries are soft references, so the garbage collector may clear an idle spare under memory
     * pressure, and obtain then allocates instead. The ArrayDeque argument is only an initial
     * capacity; the limit of two is applied in recycle.
     */
    private static Queue<SoftReference<RemoteClientStats>> pool = new ArrayDeque<>(2);

    /**
     * ArrayDeque does no synchronization of its own, so obtain and recycle touch the pool only
     * while holding this lock.
     */
    private static final Object poolLock = new Object();

    private long audioRcvBytes;
    private long videoRcvBytes;
    private int videoFrameNetDelayMax;
    private int videoFrameNetDelayMin;
    private int videoFrameRecoverRatio;
    private long videoRedundancyRate;
    private int videoFrameKMin;
    private int videoNotRecoverGapMax;
    private int videoIFrameBeforRecoverSuccessMax;
    private int videoLossRate;
    private int audioLossRate;
    private int videoRetransmitFailedCount;
    private int videoArqDelay;
    private int audioRetransmitFailedCount;
    private int audioArqDelay;

    /**
     * Three slots, zero-filled by reset; the setter replaces this reference, so the length
     * afterwards is that of whatever array was passed in.
     */
    private int[] networkReorderDistribution = new int[3];

    @CalledByNative
    public static RemoteClientStats obtain() {
        synchronized (poolLock) {
            RemoteClientStats stats = null;
            if (pool.size() > 0) {
                // A cleared soft reference makes get() return null, so that entry is dropped and
                // the null check below builds a replacement.
                stats = pool.poll().get();
            }
            if (stats == null) {
                stats = new RemoteClientStats();
            }
            // Runs for reused and new objects alike, so callers see no values left from an earlier
            // use.
            stats.reset();
            return stats;
        }
    }

    /**
     * Private so that obtain is the only way to create an instance.
     */
    private RemoteClientStats() {
    }

    private void reset() {
        audioRcvBytes = 0;
        videoRcvBytes = 0;
        videoFrameNetDelayMax = 0;
        videoFrameNetDelayMin = 0;
        videoFrameRecoverRatio = 0;
        videoRedundancyRate = 0;
        videoFrameKMin = 0;
        videoNotRecoverGapMax = 0;
        videoIFrameBeforRecoverSuccessMax = 0;
        videoLossRate = 0;
        audioLossRate = 0;
        // Zeroes the array in place rather than allocating one; if the setter installed a caller's
        // array, that caller's array is the one cleared.
        Arrays.fill(networkReorderDistribution, 0);
        videoRetransmitFailedCount = 0;
        videoArqDelay = 0;
        audioRetransmitFailedCount = 0;
        audioArqDelay = 0;
    }

    @CalledByNative
    public void recycle() {
        synchronized (poolLock) {
            // With two spares already queued this object is not kept; for example, a third recycle
            // with no obtain in between adds nothing.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    public long getAudioRcvBytes() {
        return audioRcvBytes;
    }

    @CalledByNative
    public void setAudioRcvBytes(long audioRcvBytes) {
        this.audioRcvBytes = audioRcvBytes;
    }

    public long getVideoRcvBytes() {
        return videoRcvBytes;
    }

    @CalledByNative
    public void setVideoRcvBytes(long videoRcvBytes) {
        this.videoRcvBytes = videoRcvBytes;
    }

    public int getVideoFrameNetDelayMax() {
        return videoFrameNetDelayMax;
    }

    @CalledByNative
    public void setVideoFrameNetDelayMax(int videoFrameNetDelayMax) {
        this.videoFrameNetDelayMax = videoFrameNetDelayMax;
    }

    public int getVideoFrameNetDelayMin() {
        return videoFrameNetDelayMin;
    }

    @CalledByNative
    public void setVideoFrameNetDelayMin(int videoFrameNetDelayMin) {
        this.videoFrameNetDelayMin = videoFrameNetDelayMin;
    }

    public int getVideoFrameRecoverRatio() {
        return videoFrameRecoverRatio;
    }

    @CalledByNative
    public void setVideoFrameRecoverRatio(int videoFrameRecoverRatio) {
        this.videoFrameRecoverRatio = videoFrameRecoverRatio;
    }

    public long getVideoRedundancyRate() {
        return videoRedundancyRate;
    }

    @CalledByNative
    public void setVideoRedundancyRate(long videoRedundancyRate) {
        this.videoRedundancyRate = videoRedundancyRate;
    }

    public int getVideoFrameKMin() {
        return videoFrameKMin;
    }

    @CalledByNative
    public void setVideoFrameKMin(int videoFrameKMin) {
        this.videoFrameKMin = videoFrameKMin;
    }

    public int getVideoNotRecoverGapMax() {
        return videoNotRecoverGapMax;
    }

    @CalledByNative
    public void setVideoNotRecoverGapMax(int videoNotRecoverGapMax) {
        this.videoNotRecoverGapMax = videoNotRecoverGapMax;
    }

    public int getVideoIFrameBeforRecoverSuccessMax() {
        return videoIFrameBeforRecoverSuccessMax;
    }

    @CalledByNative
    public void setVideoIFrameBeforRecoverSuccessMax(int videoIFrameBeforRecoverSuccessMax) {
        this.videoIFrameBeforRecoverSuccessMax = videoIFrameBeforRecoverSuccessMax;
    }

    public int getVideoLossRate() {
        return videoLossRate;
    }

    @CalledByNative
    public void setVideoLossRate(int videoLossRate) {
        this.videoLossRate = videoLossRate;
    }

    public int getAudioLossRate() {
        return audioLossRate;
    }

    @CalledByNative
    public void setAudioLossRate(int audioLossRate) {
        this.audioLossRate = audioLossRate;
    }

    /**
     * Returns the live array, not a copy, so writes through the result change this object, and the
     * next reset after recycling clears them.
     */
    @CalledByNative
    public int[] getNetworkReorderDistribution() {
        return networkReorderDistribution;
    }

    /**
     * Keeps the reference as given, so a later reset zeroes the caller's array in place.
     */
    @CalledByNative
    public void setNetworkReorderDistribution(int[] networkReorderDistribution) {
        this.networkReorderDistribution = networkReorderDistribution;
    }

    public int getVideoRetransmitFailedCount() {
        return videoRetransmitFailedCount;
    }

    @CalledByNative
    public void setVideoRetransmitFailedCount(int videoRetransmitFailedCount) {
        this.videoRetransmitFailedCount = videoRetransmitFailedCount;
    }

    public int getVideoArqDelay() {
        return videoArqDelay;
    }

    @CalledByNative
    public void setVideoArqDelay(int videoArqDelay) {
        this.videoArqDelay = videoArqDelay;
    }

    public int getAudioRetransmitFailedCount() {
        return audioRetransmitFailedCount;
    }

    @CalledByNative
    public void setAudioRetransmitFailedCount(int audioRetransmitFailedCount) {
        this.audioRetransmitFailedCount = audioRetransmitFailedCount;
    }

    public int getAudioArqDelay() {
        return audioArqDelay;
    }

    @CalledByNative
    public void setAudioArqDelay(int audioArqDelay) {
        this.audioArqDelay = audioArqDelay;
    }
}
