/*
 * Carries one snapshot of network statistics: round-trip time, loss and jitter, bitrates, bwe
 * delay and threshold bounds, frame counters, retransmission counts and a seven-slot loss
 * distribution. It follows the pooled life cycle used by the other stats holders: obtain takes a
 * queued soft-referenced instance or allocates one and zeroes everything, setters marked
 * CalledByNative fill it, getters read it, and recycle returns it to a pool capped at two. The
 * loss distribution is an array rather than a scalar, so it is the one field whose ownership
 * matters when setting, reading or resetting.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.annotation.CalledByNative;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

@CalledByNative
public final class NetStatInfo {
    // NOTE: android 默认使用软引用 池化
    private static Queue<SoftReference<NetStatInfo>> pool = new ArrayDeque<>(2);
    /**
     * Monitor for pool; obtain and recycle both hold it while touching the queue.
     */
    private static final Object lock = new Object();

    /**
     * Fields mix int and long widths; the setter and getter for each use the same type, so a value
     * is never narrowed inside this class.
     */
    private int rtt;
    private int audioLostRate;
    private int videoLostRate;
    private int jitter;
    private int uplinkBandwidthKbps;
    private long videoDelayNewBitrate;
    private long videoRttAndLostNewBitrate;
    private long audioSendBitrateKbps;
    private long videoSendBitrateKbps;
    private long paddingSendBitrateKbps;
    private long videoIFrameK;
    private long videoIFrameN;
    private long videoPFrameK;
    private long videoPFrameN;
    private long audioK;
    private long audioN;
    private int bweNetDelayMax;
    private int bweNetDelayMin;
    private int bweThresholdAdjustMax;
    private int bweThresholdAdjustMin;
    private int videoRedundancyRate;
    private int videoFrameKMin;
    private int videoDropFrameNum;
    private int videoIFrameNum;
    private int videoLongJumpFlag;
    private int otherVersion;
    private int aRedRate;
    /**
     * Allocated once per object with seven slots; reset zero-fills it in place instead of
     * replacing it, so an object keeps the same array across reuse unless setLostDistribution
     * swaps it.
     */
    private int[] lostDistribution = new int[7];

    /**
     * The nine int fields below are cleared at the end of reset; packet counts here are int while
     * ArqStats holds same-named counts as long, so values move between the two types only with a
     * cast.
     */
    private int videoTotalPtks;

    private int videoArqPkts;

    private int videoMaxRespondPkts;

    private int audioTotalPtks;

    private int audioArqPkts;

    private int audioMaxRespondPkts;

    private int bwMaxKbps;

    private int sendBufferTimeMs;

    private int newQosMinRttMs;


    @CalledByNative
    public static NetStatInfo obtain() {
        NetStatInfo info = null;
        synchronized (lock) {
            if (pool.size() > 0) {
                // A cleared soft reference returns null, and the null check that follows allocates
                // a replacement with a new seven-slot array.
                info = pool.poll().get();
            }
            if (info == null) {
                info = new NetStatInfo();
            }
            // Called on reused and fresh objects alike; for a fresh one it just rewrites the
            // defaults.
            info.reset();
            return info;
        }
    }

    private NetStatInfo() {
    }

    private void reset() {
        rtt = 0;
        audioLostRate = 0;
        videoLostRate = 0;
        jitter = 0;
        uplinkBandwidthKbps = 0;
        videoDelayNewBitrate = 0;
        videoRttAndLostNewBitrate = 0;
        audioSendBitrateKbps = 0;
        videoSendBitrateKbps = 0;
        paddingSendBitrateKbps = 0;
        videoIFrameK = 0;
        videoIFrameN = 0;
        videoPFrameK = 0;
        videoPFrameN = 0;
        audioK = 0;
        audioN = 0;
        bweNetDelayMax = 0;
        bweNetDelayMin = 0;
        bweThresholdAdjustMax = 0;
        bweThresholdAdjustMin = 0;
        videoRedundancyRate = 0;
        videoFrameKMin = 0;
        videoDropFrameNum = 0;
        videoIFrameNum = 0;
        videoLongJumpFlag = 0;
        otherVersion = 0;
        aRedRate = 0;
        // Fills whatever array lostDistribution currently references; if setLostDistribution
        // stored a caller's array, that array is the one zeroed here.
        Arrays.fill(lostDistribution, 0);

        videoTotalPtks = 0;
        videoArqPkts = 0;
        videoMaxRespondPkts = 0;
        audioTotalPtks = 0;
        audioArqPkts = 0;
        audioMaxRespondPkts = 0;
        bwMaxKbps = 0;
        sendBufferTimeMs = 0;
        newQosMinRttMs = 0;
    }

    @CalledByNative
    public void recycle() {
        synchronized (lock) {
            // Queues at most two objects; with two present this call keeps nothing. The caller
            // must stop using the object afterwards, because obtain can return it and reset it,
            // including its loss array.
            if (pool.size() < 2) {
                pool.add(new SoftReference<>(this));
            }
        }
    }

    /**
     * Each getter returns the latest value set since obtain, or 0 when no setter ran.
     */
    public int getRtt() {
        return rtt;
    }

    @CalledByNative
    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getAudioLostRate() {
        return audioLostRate;
    }

    @CalledByNative
    public void setAudioLostRate(int audioLostRate) {
        this.audioLostRate = audioLostRate;
    }

    public int getVideoLostRate() {
        return videoLostRate;
    }

    @CalledByNative
    public void setVideoLostRate(int videoLostRate) {
        this.videoLostRate = videoLostRate;
    }

    public int getJitter() {
        return jitter;
    }

    @CalledByNative
    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public int getUplinkBandwidthKbps() {
        return uplinkBandwidthKbps;
    }

    @CalledByNative
    public void setUplinkBandwidthKbps(int uplinkBandwidthKbps) {
        this.uplinkBandwidthKbps = uplinkBandwidthKbps;
    }

    /**
     * The two new-bitrate values are stored side by side but independently; nothing here picks or
     * combines them.
     */
    public long getVideoDelayNewBitrate() {
        return videoDelayNewBitrate;
    }

    @CalledByNative
    public void setVideoDelayNewBitrate(long videoDelayNewBitrate) {
        this.videoDelayNewBitrate = videoDelayNewBitrate;
    }

    public long getVideoRttAndLostNewBitrate() {
        return videoRttAndLostNewBitrate;
    }

    @CalledByNative
    public void setVideoRttAndLostNewBitrate(long videoRttAndLostNewBitrate) {
        this.videoRttAndLostNewBitrate = videoRttAndLostNewBitrate;
    }

    public long getAudioSendBitrateKbps() {
        return audioSendBitrateKbps;
    }

    @CalledByNative
    public void setAudioSendBitrateKbps(long audioSendBitrateKbps) {
        this.audioSendBitrateKbps = audioSendBitrateKbps;
    }

    public long getVideoSendBitrateKbps() {
        return videoSendBitrateKbps;
    }

    @CalledByNative
    public void setVideoSendBitrateKbps(long videoSendBitrateKbps) {
        this.videoSendBitrateKbps = videoSendBitrateKbps;
    }

    public long getPaddingSendBitrateKbps() {
        return paddingSendBitrateKbps;
    }

    @CalledByNative
    public void setPaddingSendBitrateKbps(long paddingSendBitrateKbps) {
        this.paddingSendBitrateKbps = paddingSendBitrateKbps;
    }

    public long getVideoIFrameK() {
        return videoIFrameK;
    }

    @CalledByNative
    public void setVideoIFrameK(long videoIFrameK) {
        this.videoIFrameK = videoIFrameK;
    }

    public long getVideoIFrameN() {
        return videoIFrameN;
    }

    @CalledByNative
    public void setVideoIFrameN(long videoIFrameN) {
        this.videoIFrameN = videoIFrameN;
    }

    public long getVideoPFrameK() {
        return videoPFrameK;
    }

    @CalledByNative
    public void setVideoPFrameK(long videoPFrameK) {
        this.videoPFrameK = videoPFrameK;
    }

    public long getVideoPFrameN() {
        return videoPFrameN;
    }

    @CalledByNative
    public void setVideoPFrameN(long videoPFrameN) {
        this.videoPFrameN = videoPFrameN;
    }

    public long getAudioK() {
        return audioK;
    }

    @CalledByNative
    public void setAudioK(long audioK) {
        this.audioK = audioK;
    }

    public long getAudioN() {
        return audioN;
    }

    @CalledByNative
    public void setAudioN(long audioN) {
        this.audioN = audioN;
    }

    /**
     * Max and min pairs are not checked against each other, so a min above its max is stored as
     * given.
     */
    public int getBweNetDelayMax() {
        return bweNetDelayMax;
    }

    @CalledByNative
    public void setBweNetDelayMax(int bweNetDelayMax) {
        this.bweNetDelayMax = bweNetDelayMax;
    }

    public int getBweNetDelayMin() {
        return bweNetDelayMin;
    }

    @CalledByNative
    public void setBweNetDelayMin(int bweNetDelayMin) {
        this.bweNetDelayMin = bweNetDelayMin;
    }

    public int getBweThresholdAdjustMax() {
        return bweThresholdAdjustMax;
    }

    @CalledByNative
    public void setBweThresholdAdjustMax(int bweThresholdAdjustMax) {
        this.bweThresholdAdjustMax = bweThresholdAdjustMax;
    }

    public int getBweThresholdAdjustMin() {
        return bweThresholdAdjustMin;
    }

    @CalledByNative
    public void setBweThresholdAdjustMin(int bweThresholdAdjustMin) {
        this.bweThresholdAdjustMin = bweThresholdAdjustMin;
    }

    public int getVideoRedundancyRate() {
        return videoRedundancyRate;
    }

    @CalledByNative
    public void setVideoRedundancyRate(int videoRedundancyRate) {
        this.videoRedundancyRate = videoRedundancyRate;
    }

    public int getVideoFrameKMin() {
        return videoFrameKMin;
    }

    @CalledByNative
    public void setVideoFrameKMin(int videoFrameKMin) {
        this.videoFrameKMin = videoFrameKMin;
    }

    public int getVideoDropFrameNum() {
        return videoDropFrameNum;
    }

    @CalledByNative
    public void setVideoDropFrameNum(int videoDropFrameNum) {
        this.videoDropFrameNum = videoDropFrameNum;
    }

    public int getVideoIFrameNum() {
        return videoIFrameNum;
    }

    @CalledByNative
    public void setVideoIFrameNum(int videoIFrameNum) {
        this.videoIFrameNum = videoIFrameNum;
    }

    public int getVideoLongJumpFlag() {
        return videoLongJumpFlag;
    }

    @CalledByNative
    public void setVideoLongJumpFlag(int videoLongJumpFlag) {
        this.videoLongJumpFlag = videoLongJumpFlag;
    }

    public int getOtherVersion() {
        return otherVersion;
    }

    @CalledByNative
    public void setOtherVersion(int otherVersion) {
        this.otherVersion = otherVersion;
    }

    /**
     * Getter and setter names differ in case, getARedRate and setaRedRate; both touch aRedRate, so
     * use the names exactly as written.
     */
    public int getARedRate() {
        return aRedRate;
    }

    @CalledByNative
    public void setaRedRate(int aRedRate) {
        this.aRedRate = aRedRate;
    }

    /**
     * Returns the live array, not a copy; writes into the result change this object's stats, and
     * reset later zeroes it. Marked CalledByNative like the setters.
     */
    @CalledByNative
    public int[] getLostDistribution() {
        return lostDistribution;
    }

    /**
     * Stores the reference itself without copying or checking its length, so the object and the
     * caller share the array from here on, and reset will zero-fill it.
     */
    @CalledByNative
    public void setLostDistribution(int[] lostDistribution) {
        this.lostDistribution = lostDistribution;
    }

    public int getVideoTotalPtks() {
        return videoTotalPtks;
    }

    @CalledByNative
    public void setVideoTotalPtks(int videoTotalPtks) {
        this.videoTotalPtks = videoTotalPtks;
    }

    public int getVideoArqPkts() {
        return videoArqPkts;
    }

    @CalledByNative
    public void setVideoArqPkts(int videoArqPkts) {
        this.videoArqPkts = videoArqPkts;
    }

    public int getVideoMaxRespondPkts() {
        return videoMaxRespondPkts;
    }

    @CalledByNative
    public void setVideoMaxRespondPkts(int videoMaxRespondPkts) {
        this.videoMaxRespondPkts = videoMaxRespondPkts;
    }

    public int getAudioTotalPtks() {
        return audioTotalPtks;
    }

    @CalledByNative
    public void setAudioTotalPtks(int audioTotalPtks) {
        this.audioTotalPtks = audioTotalPtks;
    }

    public int getAudioArqPkts() {
        return audioArqPkts;
    }

    @CalledByNative
    public void setAudioArqPkts(int audioArqPkts) {
        this.audioArqPkts = audioArqPkts;
    }

    public int getAudioMaxRespondPkts() {
        return audioMaxRespondPkts;
    }

    @CalledByNative
    public void setAudioMaxRespondPkts(int audioMaxRespondPkts) {
        this.audioMaxRespondPkts = audioMaxRespondPkts;
    }

    /**
     * Values are stored without unit conversion; the Kbps and Ms suffixes in the names are the
     * only unit hints in this class.
     */
    public int getBwMaxKbps() {
        return bwMaxKbps;
    }

    @CalledByNative
    public void setBwMaxKbps(int bwMaxKbps) {
        this.bwMaxKbps = bwMaxKbps;
    }

    public int getSendBufferTimeMs() {
        return sendBufferTimeMs;
    }

    @CalledByNative
    public void setSendBufferTimeMs(int sendBufferTimeMs) {
        this.sendBufferTimeMs = sendBufferTimeMs;
    }

    public int getNewQosMinRttMs() {
        return newQosMinRttMs;
    }

    /**
     * Last setter; a new field needs a line in reset as well, or a pooled object would hand out
     * its old value.
     */
    @CalledByNative
    public void setNewQosMinRttMs(int newQosMinRttMs) {
        this.newQosMinRttMs = newQosMinRttMs;
    }
}
