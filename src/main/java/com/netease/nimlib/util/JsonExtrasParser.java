/*
 * Wraps org.json so callers get a value or a default instead of a JSONException. parse and
 * parseArray turn text into a JSONObject or JSONArray, and the get methods read single keys from
 * the result. The put methods write int, long and boolean values through one catching helper, and
 * toMap flattens an object into key-to-text pairs.
 */
package com.netease.nimlib.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the JSON extras the SDK carries: text that does not parse and missing keys give
 * null, 0 or false, and a value that can't be put is left out.
 */
public class JsonExtrasParser {

    /**
     * Any text that is not a JSON object, such as an array or a bare word, lands in the catch and
     * yields null.
     */
    public static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public static JSONArray parseArray(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Only getLong accepts a null object, giving 0; the getters below need a non-null object.
     */
    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json.optInt(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json.optBoolean(key);
    }

    /**
     * isNull covers both a missing key and an explicit JSON null, so either gives null; other
     * values come back as text, so 5 gives "5".
     */
    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static String getStringAt(JSONArray array, int index) {
        return array.isNull(index) ? null : array.optString(index, null);
    }

    public static void putInt(JSONObject json, String key, int value) {
        put(json, key, value);
    }

    public static void putLong(JSONObject json, String key, long value) {
        put(json, key, value);
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        put(json, key, value);
    }

    /**
     * Shared by the typed put methods; a put that throws is dropped and changes nothing else.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // left out
        }
    }

    /**
     * Each key with its value as text; an empty map for null.
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            // Each value is stored as its text form, so a nested object becomes its JSON text.
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
