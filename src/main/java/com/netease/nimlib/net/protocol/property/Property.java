package com.netease.nimlib.net.protocol.property;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A tag to value map carried in packets; numbers are kept as their text, and a missing or
 * non-numeric value reads as 0.
 */
public class Property {

    private final Map<Integer, String> values = new TreeMap<>();

    public Property put(int tag, String value) {
        values.put(tag, value);
        return this;
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    public long getLong(int tag) {
        try {
            return Long.parseLong(values.get(tag));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInteger(int tag) {
        return (int) getLong(tag);
    }

    public int size() {
        return values.size();
    }

    public Set<Map.Entry<Integer, String>> entries() {
        return values.entrySet();
    }
}
