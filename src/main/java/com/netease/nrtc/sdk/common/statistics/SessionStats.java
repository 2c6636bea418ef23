/*
 * Plain mutable holder of one session's figures, each a public field; fork copies them and
 * toString prints them all on one line.
 */
package com.netease.nrtc.sdk.common.statistics;

/**
 * A session's state, traffic, voice freeze, media rates and the CPU and memory readings.
 */
public class SessionStats implements Cloneable {
    public int sessionState;
    public long sessionDuration;
    public long rxBytes;
    public long txBytes;
    public int audioFreeze;
    public int audioGapPacket;
    public int audioTotalPacket;
    public int rxAudioPacketsPerSecond;
    public int txAudioPacketsPerSecond;
    public int txAudioEncodedBitrate;
    public int txAudioSentBitrate;
    public int rxVideoPacketsPerSecond;
    public int txVideoPacketsPerSecond;
    public int txVideoEncodedBitrate;
    public int txVideoSentBitrate;
    public int sysCpuRate;
    public int appCpuRate;
    public long appCpuFreq;
    public long sysMemoryAvailable;
    public long appMemoryUse;

    /**
     * A copy that later writes to this object don't change.
     */
    public SessionStats fork() {
        // clone makes a shallow field copy; as every field is a primitive, the copy shares nothing
        // with this object.
        try {
            return (SessionStats) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so it is turned into an
            // AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Labels are shortened in places (Pps for PacketsPerSecond, state for sessionState), so
        // log text does not match field names one to one.
        return "SessionStats{state=" + sessionState + ", duration=" + sessionDuration
                + ", rxBytes=" + rxBytes + ", txBytes=" + txBytes
                + ", audioFreeze=" + audioFreeze + ", audioGapPacket=" + audioGapPacket + ", audioTotalPacket=" + audioTotalPacket
                + ", rxAudioPps=" + rxAudioPacketsPerSecond + ", txAudioPps=" + txAudioPacketsPerSecond
                + ", txAudioEncodedBitrate=" + txAudioEncodedBitrate + ", txAudioSentBitrate=" + txAudioSentBitrate
                + ", rxVideoPps=" + rxVideoPacketsPerSecond + ", txVideoPps=" + txVideoPacketsPerSecond
                + ", txVideoEncodedBitrate=" + txVideoEncodedBitrate + ", txVideoSentBitrate=" + txVideoSentBitrate
                + ", sysCpuRate=" + sysCpuRate + ", appCpuRate=" + appCpuRate + ", appCpuFreq=" + appCpuFreq
                + ", sysMemoryAvailable=" + sysMemoryAvailable + ", appMemoryUse=" + appMemoryUse + "}";
    }
}
