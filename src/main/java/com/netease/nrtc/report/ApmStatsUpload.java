/*
 * Wraps an ApmStats and, when the reporter asks, has it fill a new JSON object; StatsReporter
 * sends that object only if it came back non-empty.
 */
package com.netease.nrtc.report;

import android.content.Context;

import com.netease.nrtc.stats.ApmStats;

import org.json.JSONObject;

/**
 * An upload of the voice engine's echo-cancellation (APM) statistics.
 */
public class ApmStatsUpload {

    private final ApmStats stats;

    public ApmStatsUpload(ApmStats stats) {
        this.stats = stats;
    }

    JSONObject toJson(Context context) {
        JSONObject json = new JSONObject();
        stats.fillJson(context, json);
        return json;
    }
}
