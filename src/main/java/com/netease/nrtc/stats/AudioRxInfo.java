/*
 * Carries one snapshot of received-audio statistics: five packet-count and rate fields, a set of
 * jitter-buffer figures and a volume. Like the other stats holders it is pooled: obtain polls a
 * soft reference from a queue of at most two, builds a new object when the queue is empty or the
 * reference was cleared, and zeroes all nineteen fields before returning it. Setters marked
 * CalledByNative fill the values, getters read some of them back, and recycle re-queues the
 * object.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

@CalledByNative
public final class AudioRxInfo {
    // NOTE: android 默认使用软引用 池化
    private static Queue<SoftReference<AudioRxInfo>> pool = new ArrayDeque<>(2);
    /**
     * Monitor for the pool queue, taken in obtain and recycle.
     */
    private static final Object lock = new Object();

    private long gapPacketCount;
    private long normalPacketCount;
    private long plcPacketCount;
    private long outdataPacketCount;
    private long freezeSessionRate;
    private long jbFrameListSize;

    /**
     * The jb fields are independent longs; nothing in this class relates them to each other or to
     * the packet counts above.
     */
    private long jbFrameListEffSize;

    private long jbPrefetch;

    private long jbEffLevel;

    private long jbNormal;

    private long jbPlc;

    private long jbCng;

    private long jbBlank;

    private long jbFec;

    private long jbMiss;

    private long jbBuffering;

    private long jbBufferEmpty;

    private long jbBufferDelay;

    /**
     * The only int field; the rest are long.
     */
    private int volume;

    @CalledByNative
    public static AudioRxInfo obtain() {
        AudioRxInfo info = null;
        synchronized (lock) {
            if (pool.size() > 0) {
                // get returns null when the garbage collector has cleared the pooled object, which
                // the next check covers by allocating.
                info = pool.poll().get();
            }
            if (info == null) {
                info = new AudioRxInfo();
            }
            // Reset is applied to reused and fresh objects alike, so a snapshot never starts with
            // another snapshot's values.
            info.reset();
            return info;
        }
    }

    private AudioRxInfo() {
    }

    private void reset() {
        // The order of assignments does not matter; the list must simply name every field,
        // nineteen in all, so a new field needs a line here.
        volume = 0;
        gapPacketCount = 0;
        normalPacketCount = 0;
        plcPacketCount = 0;
        outdataPacketCount = 0;
        freezeSessionRate = 0;
        jbFrameListSize = 0;
        jbFrameListEffSize = 0;
        jbPrefetch = 0;
        jbEffLevel = 0;
        jbNormal = 0;
        jbPlc = 0;
        jbCng = 0;
        jbBlank = 0;
        jbFec = 0;
        jbMiss = 0;
        jbBuffering = 0;
        jbBufferEmpty = 0;
        jbBufferDelay = 0;
    }

    @CalledByNative
    public void recycle() {
        synchronized (lock) {
            // With two objects already queued the instance is dropped rather than pooled. After
            // recycle the caller must not keep using it, since obtain may hand it out again and
            // zero it.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    /**
     * Getters return the value from the latest setter call since obtain, or 0 if none was made.
     */
    public long getGapPacketCount() {
        return gapPacketCount;
    }

    @CalledByNative
    public void setGapPacketCount(long gapPacketCount) {
        this.gapPacketCount = gapPacketCount;
    }

    public long getNormalPacketCount() {
        return normalPacketCount;
    }

    @CalledByNative
    public void setNormalPacketCount(long normalPacketCount) {
        this.normalPacketCount = normalPacketCount;
    }

    public long getPlcPacketCount() {
        return plcPacketCount;
    }

    @CalledByNative
    public void setPlcPacketCount(long plcPacketCount) {
        this.plcPacketCount = plcPacketCount;
    }

    public long getOutdataPacketCount() {
        return outdataPacketCount;
    }

    @CalledByNative
    public void setOutdataPacketCount(long outdataPacketCount) {
        this.outdataPacketCount = outdataPacketCount;
    }

    public long getFreezeSessionRate() {
        return freezeSessionRate;
    }

    @CalledByNative
    public void setFreezeSessionRate(long freezeSessionRate) {
        this.freezeSessionRate = freezeSessionRate;
    }

    public long getJbFrameListSize() {
        return jbFrameListSize;
    }

    @CalledByNative
    public void setJbFrameListSize(long jbFrameListSize) {
        this.jbFrameListSize = jbFrameListSize;
    }

    @CalledByNative
    public void setJbFrameListEffSize(long jbFrameListEffSize) {
        this.jbFrameListEffSize = jbFrameListEffSize;
    }

    @CalledByNative
    public void setJbPrefetch(long jbPrefetch) {
        this.jbPrefetch = jbPrefetch;
    }

    public long getJbEffLevel() {
        return jbEffLevel;
    }

    @CalledByNative
    public void setJbEffLevel(long jbEffLevel) {
        this.jbEffLevel = jbEffLevel;
    }

    public long getJbNormal() {
        return jbNormal;
    }

    @CalledByNative
    public void setJbNormal(long jbNormal) {
        this.jbNormal = jbNormal;
    }

    public long getJbPlc() {
        return jbPlc;
    }

    @CalledByNative
    public void setJbPlc(long jbPlc) {
        this.jbPlc = jbPlc;
    }

    public long getJbCng() {
        return jbCng;
    }

    @CalledByNative
    public void setJbCng(long jbCng) {
        this.jbCng = jbCng;
    }

    public long getJbBlank() {
        return jbBlank;
    }

    @CalledByNative
    public void setJbBlank(long jbBlank) {
        this.jbBlank = jbBlank;
    }

    public long getJbFec() {
        return jbFec;
    }

    @CalledByNative
    public void setJbFec(long jbFec) {
        this.jbFec = jbFec;
    }

    public long getJbMiss() {
        return jbMiss;
    }

    @CalledByNative
    public void setJbMiss(long jbMiss) {
        this.jbMiss = jbMiss;
    }

    @CalledByNative
    public void setJbBuffering(long jbBuffering) {
        this.jbBuffering = jbBuffering;
    }

    @CalledByNative
    public void setJbBufferEmpty(long jbBufferEmpty) {
        this.jbBufferEmpty = jbBufferEmpty;
    }

    public long getJbBufferDelay() {
        return jbBufferDelay;
    }

    @CalledByNative
    public void setJbBufferDelay(long jbBufferDelay) {
        this.jbBufferDelay = jbBufferDelay;
    }

    @CalledByNative
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
