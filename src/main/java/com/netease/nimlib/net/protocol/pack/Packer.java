package com.netease.nimlib.net.protocol.pack;

import com.netease.nimlib.net.protocol.property.Property;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a packet body: big-endian numbers, strings as an int byte length (-1 for null) and UTF-8
 * bytes, properties as an int count of int tag and string value pairs.
 */
public class Packer {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private final DataOutputStream out = new DataOutputStream(bytes);

    public Packer putByte(int value) {
        write(() -> out.writeByte(value));
        return this;
    }

    public Packer putShort(int value) {
        write(() -> out.writeShort(value));
        return this;
    }

    public Packer putInt(int value) {
        write(() -> out.writeInt(value));
        return this;
    }

    public Packer putLong(long value) {
        write(() -> out.writeLong(value));
        return this;
    }

    public Packer putString(String value) {
        if (value == null) {
            return putInt(-1);
        }
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        putInt(data.length);
        write(() -> out.write(data));
        return this;
    }

    public Packer putProperty(Property property) {
        putInt(property.size());
        for (Map.Entry<Integer, String> entry : property.entries()) {
            putInt(entry.getKey());
            putString(entry.getValue());
        }
        return this;
    }

    public Packer put(Packer body) {
        byte[] data = body.toByteArray();
        write(() -> out.write(data));
        return this;
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private interface Write {
        void run() throws IOException;
    }

    private static void write(Write write) {
        try {
            write.run();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
