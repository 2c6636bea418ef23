/*
 * Carries one snapshot of video jitter-buffer counters that native code writes through the
 * annotated setters, with getters only for the maximum decode interval and the two render-time
 * ratios. obtain() takes a soft-referenced spare from a static queue or allocates one, zeroes
 * every field, and returns it. recycle() puts the object back while fewer than two spares are
 * held. Both pool operations lock poolLock, so readers should finish before recycle, because the
 * next obtain may zero and refill the same object.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

@CalledByNative
public final class VideoJitterStats {

    /**
     * Soft references let the collector reclaim idle spares; the capacity argument only sizes the
     * deque at first, and recycle caps it at two entries.
     */
    private static Queue<SoftReference<VideoJitterStats>> pool = new ArrayDeque<>(2);
    /**
     * ArrayDeque has no locking of its own, so every pool access in obtain and recycle is made
     * inside this lock.
     */
    private static final Object poolLock = new Object();

    /**
     * Every counter is a long that reads zero after obtain; each setter overwrites its field with
     * the value passed, so totals are whatever the caller supplies, not sums kept here.
     */
    private long inFrames;
    private long outFrames;
    private long inKeyFrames;
    private long outKeyFrames;
    private long inDropFrames;
    private long outDropFrames;
    private long outNullFrames;
    private long inClearBufferCount;
    private long invalidFrames;
    private long hitNextFrameCount;
    private long hitNextKeyFrameCount;
    private long hitGroupNormalCount;
    private long hitGroupLayer0Count;
    private long hitGroupLayer1Count;
    private long keyFrameCount;
    private long requestKeyFrameCount;
    /**
     * The min/max interval pairs and the frame-id range are stored as given, with no check that a
     * minimum is not above its maximum.
     */
    private long minRecvInterval;
    private long maxRecvInterval;
    private long minDecodeInterval;
    private long maxDecodeInterval;
    private long recvPacketSize;
    private long minFrameId;
    private long maxFrameId;
    private long sendPacketCount;
    private long lostOrderFrameCount;

    private long videoRenderDiffTimeOverLowLevelRation;
    private long videoRenderDiffTimeOverHighLevelRation;
    private long maxCacheTimeInBuffer;


    @CalledByNative
    public static VideoJitterStats obtain() {
        synchronized (poolLock) {
            VideoJitterStats stats = null;
            if (pool.size() > 0) {
                // A cleared soft reference gives null here, so that spare is dropped and the null
                // check below allocates a new one.
                stats = pool.poll().get();
            }
            if (stats == null) {
                stats = new VideoJitterStats();
            }
            // Zeroing on every hand-out means a reused object shows nothing from its last use
            // until the setters run again.
            stats.reset();
            return stats;
        }
    }

    /**
     * Private so every instance is created through obtain and passes through reset.
     */
    private VideoJitterStats() {
    }

    /**
     * Sets each of the 28 fields back to zero, the value a new object starts with, so pooled and
     * new instances look alike after obtain.
     */
    private void reset() {
        inFrames = 0;
        outFrames = 0;
        inKeyFrames = 0;
        outKeyFrames = 0;
        inDropFrames = 0;
        outDropFrames = 0;
        outNullFrames = 0;
        inClearBufferCount = 0;
        invalidFrames = 0;
        hitNextFrameCount = 0;
        hitNextKeyFrameCount = 0;
        hitGroupNormalCount = 0;
        hitGroupLayer0Count = 0;
        hitGroupLayer1Count = 0;
        keyFrameCount = 0;
        requestKeyFrameCount = 0;
        minRecvInterval = 0;
        maxRecvInterval = 0;
        minDecodeInterval = 0;
        maxDecodeInterval = 0;
        recvPacketSize = 0;
        minFrameId = 0;
        maxFrameId = 0;
        sendPacketCount = 0;
        lostOrderFrameCount = 0;
        videoRenderDiffTimeOverLowLevelRation = 0;
        videoRenderDiffTimeOverHighLevelRation = 0;
        maxCacheTimeInBuffer = 0;

    }

    @CalledByNative
    public void recycle() {
        synchronized (poolLock) {
            // Once two spares are queued the object is not kept; callers should drop their
            // reference after recycle, since a later obtain may hand it to someone else.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    /**
     * Native code calls this and the other setters one field at a time; a field it does not set
     * keeps the zero from reset.
     */
    @CalledByNative
    public void setInFrames(long inFrames) {
        this.inFrames = inFrames;
    }

    @CalledByNative
    public void setOutFrames(long outFrames) {
        this.outFrames = outFrames;
    }

    @CalledByNative
    public void setInKeyFrames(long inKeyFrames) {
        this.inKeyFrames = inKeyFrames;
    }

    @CalledByNative
    public void setOutKeyFrames(long outKeyFrames) {
        this.outKeyFrames = outKeyFrames;
    }

    @CalledByNative
    public void setInDropFrames(long inDropFrames) {
        this.inDropFrames = inDropFrames;
    }

    @CalledByNative
    public void setOutDropFrames(long outDropFrames) {
        this.outDropFrames = outDropFrames;
    }

    @CalledByNative
    public void setOutNullFrames(long outNullFrames) {
        this.outNullFrames = outNullFrames;
    }

    @CalledByNative
    public void setInClearBufferCount(long inClearBufferCount) {
        this.inClearBufferCount = inClearBufferCount;
    }

    @CalledByNative
    public void setInvalidFrames(long invalidFrames) {
        this.invalidFrames = invalidFrames;
    }

    @CalledByNative
    public void setHitNextFrameCount(long hitNextFrameCount) {
        this.hitNextFrameCount = hitNextFrameCount;
    }

    @CalledByNative
    public void setHitNextKeyFrameCount(long hitNextKeyFrameCount) {
        this.hitNextKeyFrameCount = hitNextKeyFrameCount;
    }

    @CalledByNative
    public void setHitGroupNormalCount(long hitGroupNormalCount) {
        this.hitGroupNormalCount = hitGroupNormalCount;
    }

    @CalledByNative
    public void setHitGroupLayer0Count(long hitGroupLayer0Count) {
        this.hitGroupLayer0Count = hitGroupLayer0Count;
    }

    @CalledByNative
    public void setHitGroupLayer1Count(long hitGroupLayer1Count) {
        this.hitGroupLayer1Count = hitGroupLayer1Count;
    }

    @CalledByNative
    public void setKeyFrameCount(long keyFrameCount) {
        this.keyFrameCount = keyFrameCount;
    }

    @CalledByNative
    public void setRequestKeyFrameCount(long requestKeyFrameCount) {
        this.requestKeyFrameCount = requestKeyFrameCount;
    }

    @CalledByNative
    public void setMinRecvInterval(long minRecvInterval) {
        this.minRecvInterval = minRecvInterval;
    }

    @CalledByNative
    public void setMaxRecvInterval(long maxRecvInterval) {
        this.maxRecvInterval = maxRecvInterval;
    }

    @CalledByNative
    public void setMinDecodeInterval(long minDecodeInterval) {
        this.minDecodeInterval = minDecodeInterval;
    }

    /**
     * Returns the value last passed to setMaxDecodeInterval, or zero if it was not set since
     * obtain.
     */
    public long getMaxDecodeInterval() {
        return maxDecodeInterval;
    }

    @CalledByNative
    public void setMaxDecodeInterval(long maxDecodeInterval) {
        this.maxDecodeInterval = maxDecodeInterval;
    }

    @CalledByNative
    public void setRecvPacketSize(long recvPacketSize) {
        this.recvPacketSize = recvPacketSize;
    }

    @CalledByNative
    public void setMinFrameId(long minFrameId) {
        this.minFrameId = minFrameId;
    }

    @CalledByNative
    public void setMaxFrameId(long maxFrameId) {
        this.maxFrameId = maxFrameId;
    }

    @CalledByNative
    public void setSendPacketCount(long sendPacketCount) {
        this.sendPacketCount = sendPacketCount;
    }

    @CalledByNative
    public void setLostOrderFrameCount(long lostOrderFrameCount) {
        this.lostOrderFrameCount = lostOrderFrameCount;
    }

    /**
     * Same pattern: the value from the matching setter, or zero straight after obtain.
     */
    public long getVideoRenderDiffTimeOverLowLevelRation() {
        return videoRenderDiffTimeOverLowLevelRation;
    }

    @CalledByNative
    public void setVideoRenderDiffTimeOverLowLevelRation(long videoRenderDiffTimeOverLowLevelRation) {
        this.videoRenderDiffTimeOverLowLevelRation = videoRenderDiffTimeOverLowLevelRation;
    }

    public long getVideoRenderDiffTimeOverHighLevelRation() {
        return videoRenderDiffTimeOverHighLevelRation;
    }

    @CalledByNative
    public void setVideoRenderDiffTimeOverHighLevelRation(long videoRenderDiffTimeOverHighLevelRation) {
        this.videoRenderDiffTimeOverHighLevelRation = videoRenderDiffTimeOverHighLevelRation;
    }

    @CalledByNative
    public void setMaxCacheTimeInBuffer(long maxCacheTimeInBuffer) {
        this.maxCacheTimeInBuffer = maxCacheTimeInBuffer;
    }
}
