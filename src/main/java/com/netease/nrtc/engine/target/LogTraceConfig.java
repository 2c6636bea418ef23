package com.netease.nrtc.engine.target;

import org.json.JSONObject;

/**
 * The channel reply's "logtrace" section, kept as the server sent it.
 */
public class LogTraceConfig {
    private final JSONObject json;

    private LogTraceConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * The given object is stored as is, so later changes to it show in toString. A null json makes
     * toString throw.
     */
    public static LogTraceConfig fromJson(JSONObject json) {
        return new LogTraceConfig(json);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
