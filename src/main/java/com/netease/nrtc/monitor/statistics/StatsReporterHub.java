package com.netease.nrtc.monitor.statistics;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The upload's "device" section: what the engine's parts report about the devices they use
 * (capture, playback, codecs), through the hub's callback.
 */
public class StatsReporterHub implements StatsReporter {

    /**
     * Receives one device value.
     */
    public interface Callback {
        void report(String name, Object value);
    }

    /**
     * Insertion order is kept; reporting a name again replaces its value but keeps its place.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Callback callback = (name, value) -> {
        synchronized (values) {
            values.put(name, value);
        }
    };

    public Callback getCallback() {
        return callback;
    }

    @Override
    public void appendTo(JSONObject root) throws Exception {
        JSONObject device = new JSONObject();
        // Locks the same map as the callback, so no report lands in the middle of the copy. Values
        // are never removed here, so each upload repeats the last value of every name.
        synchronized (values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                device.put(entry.getKey(), entry.getValue());
            }
        }
        root.put("device", device);
    }
}
