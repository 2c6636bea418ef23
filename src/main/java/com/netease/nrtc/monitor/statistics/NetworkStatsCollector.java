/*
 * Records the connection type once at start and, on each appendTo after that, writes the start and
 * current types by name; before a successful start it adds nothing.
 */
package com.netease.nrtc.monitor.statistics;

import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.utility.network.NetworkTypeNames;
import com.netease.nrtc.utility.network.NetworkUtils;

import org.json.JSONObject;

/**
 * The upload's "network" section, once started: the connection type at start and now.
 */
public class NetworkStatsCollector implements StatsReporter {

    private volatile boolean started;
    private int startType;

    public void start() {
        // Without an app context start does nothing, so started stays false and no network section
        // is added.
        if (EngineState.appContext != null) {
            startType = NetworkUtils.getNetworkType(EngineState.appContext);
            started = true;
        }
    }

    @Override
    public void appendTo(JSONObject root) throws Exception {
        if (started) {
            JSONObject net = new JSONObject();
            net.put("start_type", NetworkTypeNames.nameOf(startType));
            net.put("type", NetworkTypeNames.nameOf(NetworkUtils.getNetworkType(EngineState.appContext)));
            root.put("network", net);
        }
    }
}
