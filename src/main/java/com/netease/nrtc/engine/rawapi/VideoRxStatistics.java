package com.netease.nrtc.engine.rawapi;

/**
 * Video packets received from one user, in total and in the last poll period.
 */
public class VideoRxStatistics extends RtcStatistics {
    public int receivePacketCount;
    public int decodedPacketCount;
    /**
     * The period counters restart with each poll; the other two keep counting.
     */
    public int receivePacketCountPeriod;
    public int decodedPacketCountPeriod;
}
