package com.netease.nrtc.sdk.common;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

/**
 * A video frame: its buffer (pixels in memory or a GL texture), rotation in degrees and timestamp
 * in nanoseconds. An encoded frame carries no buffer.
 */
public class VideoFrame {

    /**
     * Frame pixels, reference counted.
     */
    public interface Buffer {
        int getWidth();

        int getHeight();

        /**
         * The pixels as a new I420 buffer, which the caller releases.
         */
        I420Buffer toI420();

        void retain();

        void release();
    }

    /**
     * Y, U and V planes with their strides.
     */
    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    /**
     * Pixels held in a GL texture.
     */
    public interface TextureBuffer extends Buffer {
        enum Type {OES, RGB}

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();
    }

    /**
     * Null for an encoded frame and after the no-argument constructor; the rotated sizes, retain
     * and release then throw NullPointerException.
     */
    private Buffer buffer;
    public int rotation;
    // The raw frame that frame filters see and may change.
    public byte[] data;
    public byte[] dataMirror;
    public int dataLen;
    public int format;
    public int width;
    public int height;
    public boolean dualInput;
    private long timestampNs;

    public VideoFrame() {
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    /**
     * Width once turned upright: a frame rotated by 90 or 270 degrees swaps width and height.
     */
    public int getRotatedWidth() {
        // Rotations of 0 and 180 keep the sizes. For example, a 640x480 buffer at 90 gives a width
        // of 480; -90 swaps them too.
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    /**
     * Passes to the buffer's count; each retain needs a matching release.
     */
    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
