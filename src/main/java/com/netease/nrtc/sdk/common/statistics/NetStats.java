package com.netease.nrtc.sdk.common.statistics;

/**
 * Network statistics handed on with a network quality report.
 */
public class NetStats {
    /**
     * Audio and video loss are kept apart; rtt is one value for both.
     */
    public int audioLostRate;
    public int videoLostRate;
    public int rtt;
}
