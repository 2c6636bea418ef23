/*
 * Holds the two join timings fixed at construction and the tx and rx stats set afterwards, and
 * turns them into the object StatsReporter sends as the stats of a "net" upload.
 */
package com.netease.nrtc.report;

import com.netease.nrtc.stats.RTCStats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One network statistics report of a session: the join timings with the sent and received stats.
 */
public class StatsPair {

    private final long apiCallDuration;
    private final long resolutionTime;
    private RTCStats txStats;
    private RTCStats rxStats;

    public StatsPair(long apiCallDuration, long resolutionTime) {
        this.apiCallDuration = apiCallDuration;
        this.resolutionTime = resolutionTime;
    }

    public void setTxStats(RTCStats txStats) {
        this.txStats = txStats;
    }

    public void setRxStats(RTCStats rxStats) {
        this.rxStats = rxStats;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("api_call_duration", apiCallDuration);
        json.put("resolution_time", resolutionTime);
        // A side that was never set is written as an empty object, so both keys are always
        // present.
        json.put("tx", txStats == null ? new JSONObject() : txStats.toJson());
        json.put("rx", rxStats == null ? new JSONObject() : rxStats.toJson());
        return json;
    }
}
