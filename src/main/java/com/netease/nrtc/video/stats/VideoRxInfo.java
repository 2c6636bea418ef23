package com.netease.nrtc.video.stats;

/**
 * Video packets received from one user and how many of them were decoded.
 */
public class VideoRxInfo {
    /**
     * Plain fields with no locking; VideoReceiver updates them and hands out copies under its
     * lock.
     */
    public long receivePacketCount;
    public long decodedPacketCount;
}
