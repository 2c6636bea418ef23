package com.netease.nimlib.protocol.model.property;

import com.netease.nimlib.net.protocol.property.Property;

/**
 * A tag to value map, the Property of the wire under the setters some callers use.
 */
public class PropertyMap extends Property {

    public void putString(int tag, String value) {
        put(tag, value);
    }

    public void putInt(int tag, int value) {
        // Numbers are stored as decimal text, so putInt(3, 42) and putString(3, "42") store the
        // same value.
        put(tag, String.valueOf(value));
    }

    public void putLong(int tag, long value) {
        put(tag, String.valueOf(value));
    }
}
