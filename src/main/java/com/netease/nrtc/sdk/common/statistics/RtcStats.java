package com.netease.nrtc.sdk.common.statistics;

/**
 * What a user who left got from a session: the voice freeze rate and how long they stayed.
 */
public class RtcStats {
    public long uid;
    public int freezeSessionRate;
    public long duration;

    @Override
    public String toString() {
        // Prints every field, so the whole result can be logged in one line.
        return "RtcStats{uid=" + uid + ", freezeSessionRate=" + freezeSessionRate + ", duration=" + duration + "}";
    }
}
