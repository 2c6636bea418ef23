package com.netease.nimlib.rts.rtc;

import com.netease.nrtc.engine.rawapi.RtcConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's configuration of a session's audio tunnel (JSON: "p2p", "record") into the
 * media engine's RtcConfig.
 */
public class RtcConfigBuilder {

    private boolean p2p = true;

    private boolean serverAudioRecord;

    /**
     * A null or empty configuration keeps the defaults, with p2p on and server audio record off.
     */
    public void parse(String serverConfig) {
        if (serverConfig == null || serverConfig.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(serverConfig);
            // A missing key keeps the current value, so one key can change without resetting the
            // other.
            p2p = json.optBoolean("p2p", p2p);
            serverAudioRecord = json.optBoolean("record", serverAudioRecord);
        } catch (JSONException e) {
            // a configuration that doesn't read leaves the defaults
        }
    }

    /**
     * Only p2p goes into the RtcConfig; the record flag is read through
     * isServerAudioRecordEnabled.
     */
    public RtcConfig build() {
        RtcConfig config = new RtcConfig();
        config.p2p = p2p;
        return config;
    }

    public boolean isServerAudioRecordEnabled() {
        return serverAudioRecord;
    }
}
