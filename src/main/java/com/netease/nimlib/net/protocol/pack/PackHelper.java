package com.netease.nimlib.net.protocol.pack;

import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.push.packet.property.TagProperty;

/**
 * Reads the structures Packer writes.
 */
public class PackHelper {

    /**
     * A property map, readable by position too (a TagProperty).
     */
    public static Property unpackProperty(Unpacker unpacker) {
        Property property = new TagProperty();
        int count = unpacker.popInt();
        for (int i = 0; i < count; i++) {
            int tag = unpacker.popInt();
            property.put(tag, unpacker.popString());
        }
        return property;
    }
}
