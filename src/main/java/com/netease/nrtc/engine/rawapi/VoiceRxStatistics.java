/*
 * Holds received-voice counters for one remote user on top of the shared statistics fields. It
 * keeps cumulative totals, per-period values and jitter-buffer figures side by side. toString
 * renders them all on one line for logs, and clone copies the object.
 */
package com.netease.nrtc.engine.rawapi;

/**
 * 声音接收数据统计
 */
public class VoiceRxStatistics extends RtcStatistics {
    //Normal包个数
    public int normalPacketCount;
    //PLC包个数
    public int plcPacketCount;
    //冻结率个数
    public int freezeSessionRate;
    //gap 包个数
    public int gapPacketCount;
    //超时包个数
    public int outOfDatePacketCount;

    //周期内Normal包个数
    public int normalPacketCountPeriod;
    //周期内PLC包个数
    public int plcPacketCountPeriod;
    //周期内冻结率个数
    public int freezeSessionRatePeriod;
    //周期内gap 包个数
    public int gapPacketCountPeriod;
    //周期内超时包个数
    public int outOfDatePacketCountPeriod;

    /**
     * The jb-prefixed counters are filled from outside; within this class only toString reads
     * them.
     */
    public int jbNormal;
    public int jbPlc;
    public int jbCng;
    public int jbBlank;
    public int jbFec;
    public int jbMiss;
    public int jbDelay;

    /**
     * Frame list sizes and the level below are printed before the jb counters in toString, not in
     * declaration order.
     */
    public int jbFramelistSize;
    public int jbFramelistEffSize;

    public int jbEffLevel;

    @Override
    public String toString() {
        // Totals carry a Total suffix and per-period values do not, e.g. gapPacketCount prints as
        // gapTotal and gapPacketCountPeriod as gap; uid, sessionDuration and joinedTimestamp are
        // inherited fields.
        StringBuilder stringBuilder = new StringBuilder("VoiceRxStat{");
        stringBuilder.append("uid=").append(uid);
        stringBuilder.append(", gapTotal=").append(gapPacketCount);
        stringBuilder.append(", duration=").append(sessionDuration);
        stringBuilder.append(", timeoutTotal=").append(outOfDatePacketCount);
        stringBuilder.append(", joinedTime=").append(joinedTimestamp);
        stringBuilder.append(", normalTotal=").append(normalPacketCount);
        stringBuilder.append(", plcTotal=").append(plcPacketCount);
        stringBuilder.append(", freezeTotal=").append(freezeSessionRate);
        stringBuilder.append(", gap=").append(gapPacketCountPeriod);
        stringBuilder.append(", timeout=").append(outOfDatePacketCountPeriod);
        stringBuilder.append(", normal=").append(normalPacketCountPeriod);
        stringBuilder.append(", plc=").append(plcPacketCountPeriod);
        stringBuilder.append(", freeze=").append(freezeSessionRatePeriod);
        stringBuilder.append(", jbFramelistSize=").append(jbFramelistSize);
        stringBuilder.append(", jbFramelistEffSize=").append(jbFramelistEffSize);
        stringBuilder.append(", jbEffLevel=").append(jbEffLevel);
        stringBuilder.append(", jbNormal=").append(jbNormal);
        stringBuilder.append(", jbPlc=").append(jbPlc);
        stringBuilder.append(", jbCng=").append(jbCng);
        stringBuilder.append(", jbBlank=").append(jbBlank);
        stringBuilder.append(", jbFec=").append(jbFec);
        stringBuilder.append(", jbMiss=").append(jbMiss);
        stringBuilder.append(", jbDelay=").append(jbDelay);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * 创建副本
     *
     * @return 新副本
     */
    @Override
    public Object clone() {
        // super.clone makes a field-by-field copy, and every field declared here is an int, so the
        // copy shares no mutable state from this class. If cloning throws, the stack trace is
        // printed and null is returned, so callers must handle a null result.
        VoiceRxStatistics cln = null;
        try {
            cln = (VoiceRxStatistics) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cln;
    }
}
