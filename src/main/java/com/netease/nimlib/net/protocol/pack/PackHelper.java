package com.netease.nimlib.net.protocol.pack;

import com.netease.nimlib.net.protocol.property.Property;

/**
 * Reads the structures Packer writes.
 */
public class PackHelper {

    public static Property unpackProperty(Unpacker unpacker) {
        Property property = new Property();
        int count = unpacker.popInt();
        for (int i = 0; i < count; i++) {
            int tag = unpacker.popInt();
            property.put(tag, unpacker.popString());
        }
        return property;
    }
}
