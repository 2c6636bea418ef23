package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.common.VideoFrame;

import java.nio.ByteBuffer;

/**
 * Wraps an I420 (YUV) frame buffer and exposes its planes and strides.
 */
public class AVChatI420Buffer extends AVChatBuffer {

    /**
     * Keeps the typed I420 view alongside the base wrapper so plane and stride getters need no
     * cast; both refer to the same underlying frame buffer.
     */
    private final VideoFrame.I420Buffer buffer;

    AVChatI420Buffer(VideoFrame.I420Buffer buffer) {
        super(buffer);
        this.buffer = buffer;
    }

    /**
     * Returns a memory-backed byte buffer containing the Y data of the image.
     *
     * @return 返回Y帧内容
     */
    public ByteBuffer getDataY() {
        return buffer.getDataY();
    }

    /**
     * Returns a memory-backed byte buffer containing the U data of the image.
     *
     * @return 返回U帧内容
     */
    public ByteBuffer getDataU() {
        return buffer.getDataU();
    }

    /**
     * Returns a memory-backed byte buffer containing the V data of the image.
     *
     * @return 返回V帧内容
     */
    public ByteBuffer getDataV() {
        return buffer.getDataV();
    }

    /**
     * 获取Y帧行宽
     *
     * @return Y帧行宽
     */
    public int getStrideY() {
        // Stride is the row length in bytes and can exceed the plane width, so rows must be
        // stepped by stride, not width.
        return buffer.getStrideY();
    }

    /**
     * 获取U帧行宽
     *
     * @return U帧行宽
     */
    public int getStrideU() {
        return buffer.getStrideU();
    }

    /**
     * 获取V帧行宽
     *
     * @return V帧行宽
     */
    public int getStrideV() {
        return buffer.getStrideV();
    }

}
