/*
 * Wraps a string-keyed map of statistic values and turns it into a JSON object on demand; create
 * and the public constructor keep the given map itself, so later map changes show up in toJson.
 */
package com.netease.nrtc.stats;

import com.netease.nrtc.base.Preconditions;
import com.netease.nrtc.base.annotation.CalledByNative;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

@CalledByNative
public class RTCStats {

    private final Map<String, Object> values;

    public RTCStats() {
        this(new HashMap<String, Object>());
    }

    public RTCStats(Map<String, Object> values) {
        Preconditions.checkNotNull(values);
        this.values = values;
    }

    /**
     * SneakyThrows lets a JSONException from put escape unchecked.
     */
    @SneakyThrows
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            obj.put(entry.getKey(), entry.getValue());
        }
        return obj;
    }

    @CalledByNative
    static RTCStats create(Map map) {
        return new RTCStats(map);
    }
}
