package com.netease.nrtc.engine.rawapi;

/**
 * Statistics kept for one user of a session: who, when they joined and for how long.
 */
public class RtcStatistics {
    /**
     * The subclasses add their own counters to these shared fields.
     */
    public long uid;
    public long sessionDuration;
    public long joinedTimestamp;
}
