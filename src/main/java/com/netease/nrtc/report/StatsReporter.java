/*
 * Wraps a StatsPair or an ApmStatsUpload in a root object with the upload type, session id and app
 * package, then posts it from a new thread so report returns without waiting for the server.
 */
package com.netease.nrtc.report;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpUtil2;
import com.netease.nrtc.engine.target.EngineState;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one-off session statistics as JSON, in the background, to the statistics server (the
 * setting nrtc.statistics.url, else the default address).
 */
public class StatsReporter {

    private static final String DEFAULT_URL = "http://statistics.example/statistic/realtime/sdkinfo";
    private StatsPair pair;

    public StatsReporter withStats(StatsPair pair) {
        this.pair = pair;
        return this;
    }

    public void report(Context context) {
        try {
            // withStats must be called first; a null pair throws inside the try and is only
            // logged.
            upload(context, "net", pair.toJson());
        } catch (Exception e) {
            Trace.error("StatsReporter", "build net stats failed: " + e.getMessage());
        }
    }

    public void report(Context context, ApmStatsUpload upload) {
        JSONObject json = upload.toJson(context);
        if (json.length() > 0) {
            upload(context, "apm", json);
        }
    }

    private void upload(Context context, String type, JSONObject stats) {
        // Built on the calling thread, so the session id is the one current at report time, not
        // when the post runs.
        final JSONObject root = new JSONObject();
        try {
            root.put("type", type);
            root.put("session_id", EngineState.sessionId);
            // A null context sends an empty package name instead of failing.
            root.put("package", context == null ? "" : context.getPackageName());
            root.put("stats", stats);
        } catch (Exception e) {
            Trace.error("StatsReporter", e.getMessage());
            return;
        }
        // The property is read on every upload, so changing it affects later uploads.
        final String url = System.getProperty("nrtc.statistics.url", DEFAULT_URL);
        new Thread(() -> {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json;charset=utf-8");
            HttpUtil2.Response res = HttpUtil2.post(url, headers, root.toString().getBytes(StandardCharsets.UTF_8), 10000);
            // The response is only logged; nothing retries a failed post.
            Trace.info("StatsReporter", type + " stats upload: " + res);
        }, "nrtc_report").start();
    }
}
