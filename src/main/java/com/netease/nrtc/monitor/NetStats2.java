package com.netease.nrtc.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts how often the app uses each engine feature; the counts go out with the app info of the
 * statistics upload.
 */
public class NetStats2 {

    public static final String NET_DETECT = "net_detect";

    private static final JSONObject counts = new JSONObject();

    public static synchronized void record(String feature) {
        try {
            // optInt gives 0 for a feature not seen yet, so its first record stores 1.
            counts.put(feature, counts.optInt(feature) + 1);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized JSONObject snapshot() throws JSONException {
        // The copy goes through the string form, so later records never change a snapshot already
        // taken.
        return new JSONObject(counts.toString());
    }
}
