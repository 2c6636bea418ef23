/*
 * Keeps one static map of compatibility settings, rebuilt by each init from a JSON object string,
 * with arrays turned into lists of strings. Typed getters fall back to a default when a key is
 * absent or holds another type, and every method locks the class, so no reader sees a half-built
 * map.
 */
package com.netease.nrtc.settings;

import android.content.Context;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.session.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device compatibility settings (codec, audio effects, hardware decoders), read from a JSON
 * object by {@link #init}; a setting that was not given is absent and its readers use their
 * defaults. Also holds the device the settings were made for.
 */
public class AudioSettings {

    private static final Map<String, Object> settings = new HashMap<>();
    private static SessionInfo sessionInfo;

    public static synchronized void init(Context context, String config) {
        // The session info is replaced before the config is checked, so even an empty or bad
        // config updates the device id.
        sessionInfo = new SessionInfo(DeviceUtils.getDeviceId(context));
        // Old settings are dropped first; an empty or unparsable config leaves none, and a failure
        // inside the loop keeps the keys stored before it.
        settings.clear();
        if (StringUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = json.get(key);
                if (value instanceof JSONArray) {
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < ((JSONArray) value).length(); i++) {
                        list.add(((JSONArray) value).getString(i));
                    }
                    value = list;
                }
                settings.put(key, value);
            }
        } catch (Exception e) {
            Trace.error("AudioSettings", "bad compatibility config: " + e.getMessage());
        }
    }

    public static synchronized SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public static synchronized boolean has(String key) {
        return settings.containsKey(key);
    }

    public static synchronized Object get(String key) {
        return settings.get(key);
    }

    @SuppressWarnings("unchecked")
    public static synchronized List<String> getList(String key) {
        Object value = settings.get(key);
        // Returns the stored list itself, or a new empty list when the key is absent or was not an
        // array.
        return value instanceof List ? (List<String>) value : new ArrayList<>();
    }

    public static synchronized int getInt(String key, int defaultValue) {
        Object value = settings.get(key);
        // Any JSON number counts; a fraction such as 2.7 becomes 2 through intValue.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object value = settings.get(key);
        // Only a JSON boolean counts; the string "true" yields the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
