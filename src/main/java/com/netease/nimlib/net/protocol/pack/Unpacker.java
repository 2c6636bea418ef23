package com.netease.nimlib.net.protocol.pack;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a packet written by Packer; reading past its end throws BufferUnderflowException.
 */
public class Unpacker {

    private final ByteBuffer buffer;

    public Unpacker(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public byte popByte() {
        return buffer.get();
    }

    public short popShort() {
        return buffer.getShort();
    }

    public int popInt() {
        return buffer.getInt();
    }

    public long popLong() {
        return buffer.getLong();
    }

    public String popString() {
        int length = popInt();
        if (length < 0) {
            return null;
        }
        if (length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] data = new byte[length];
        buffer.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }
}
