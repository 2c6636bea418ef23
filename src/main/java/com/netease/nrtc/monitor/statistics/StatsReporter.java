package com.netease.nrtc.monitor.statistics;

/**
 * One section of the statistics upload.
 */
public interface StatsReporter {
    /**
     * Adds this section's values to the upload's root object.
     */
    void appendTo(org.json.JSONObject root) throws Exception;
}
