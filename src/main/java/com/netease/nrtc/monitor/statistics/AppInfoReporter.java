/*
 * Builds the "app" object of a statistics upload from the app key fixed at construction, the
 * session id read from EngineState at call time, Android build fields and the feature-use
 * counters, and puts it into the caller's root object.
 */
package com.netease.nrtc.monitor.statistics;

import android.os.Build;

import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.monitor.NetStats2;

import org.json.JSONObject;

/**
 * The upload's "app" section: app key, session, platform and device, and the feature-use counts.
 */
public class AppInfoReporter implements StatsReporter {

    private final String appKey;

    public AppInfoReporter(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void appendTo(JSONObject root) throws Exception {
        JSONObject app = new JSONObject();
        app.put("appkey", appKey);
        app.put("session_id", EngineState.sessionId);
        app.put("platform", "android");
        app.put("os_version", Build.VERSION.RELEASE);
        app.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        // snapshot() copies the counts through a JSON round trip, so later record calls do not
        // change this upload.
        app.put("features", NetStats2.snapshot());
        root.put("app", app);
    }
}
