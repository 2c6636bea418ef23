package com.netease.nimlib.avchat.config;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the engine's RtcConfig from the JSON configs the server gives a call: turn (a list of
 * address lists), proxy and detect (address lists), p2p, dtunnel, gpl, gray, quality (the video
 * quality limit), token (the room server's) and record (server recording allowed). A later config
 * overrides the keys it holds.
 */
public class AVChatConfigs {

    /**
     * Keys merged from every apply; a later config replaces a key's whole value, nested arrays
     * included.
     */
    private final JSONObject values = new JSONObject();

    /**
     * A null config is ignored. Input that does not parse throws IllegalArgumentException before
     * any key is merged, so earlier values stay.
     */
    public void apply(String config) {
        if (config == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad channel config: " + config, e);
        }
    }

    /**
     * A key absent from every config keeps RtcConfig's own default, except proxy and detect, which
     * become null.
     */
    public RtcConfig build() {
        RtcConfig config = new RtcConfig();
        JSONArray turn = values.optJSONArray("turn");
        if (turn != null) {
            config.turn = new ArrayList<>();
            for (int i = 0; i < turn.length(); i++) {
                // An entry of turn that is not an array becomes a null list.
                config.turn.add(strings(turn.optJSONArray(i)));
            }
        }
        config.proxy = strings(values.optJSONArray("proxy"));
        config.detect = strings(values.optJSONArray("detect"));
        config.p2p = values.optBoolean("p2p", config.p2p);
        config.dTunnel = values.optBoolean("dtunnel", config.dTunnel);
        config.gpl = values.optBoolean("gpl", config.gpl);
        config.grayReleased = values.optBoolean("gray", config.grayReleased);
        config.limitVideoQuality = values.optInt("quality", config.limitVideoQuality);
        config.roomServerToken = values.optString("token", config.roomServerToken);
        return config;
    }

    public boolean isServerRecordEnabled() {
        return values.optBoolean("record");
    }

    /**
     * Null for an absent array; non-string elements keep their string form.
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
