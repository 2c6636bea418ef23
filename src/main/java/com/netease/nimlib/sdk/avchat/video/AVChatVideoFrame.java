package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.common.VideoFrame;

/**
 * A simple struct keping track of the representation (Yuv, Encoded, etc.),
 * rotation and timestamp of a video frame.
 * 一个视频帧信息：包含Buffer，旋转属性，时间戳
 */
public class AVChatVideoFrame {
    private final AVChatBuffer buffer;
    private final VideoFrame frame;

    public AVChatVideoFrame(VideoFrame frame) {
        this.frame = frame;
        // The buffer is wrapped once here, so getBuffer returns the same wrapper on every call.
        this.buffer = AVChatBuffer.wrap(frame.getBuffer());
    }

    /**
     * Returns the frame's buffer wrapped as an AVChatBuffer.
     *
     * @return 视频帧buffer
     */
    public AVChatBuffer getBuffer() {
        return buffer;
    }

    /**
     * Rotation of the frame in degrees.
     *
     * @return 视频帧旋转角度
     */
    public int getRotation() {
        return frame.getRotation();
    }

    /**
     * Timestamp of the frame in nanoseconds.
     *
     * @return 视频帧时间戳(ns)
     */
    public long getTimestampNs() {
        return frame.getTimestampNs();
    }

    /**
     * Video frame width after rotating to natural orientation.
     *
     * @return 视频帧宽
     */
    public int getRotatedWidth() {
        // Rotated dimensions already account for getRotation, so a 90 or 270 degree frame swaps
        // width and height.
        return frame.getRotatedWidth();
    }

    /**
     * Video frame height after rotating to natural orientation.
     *
     * @return 视频帧高
     */
    public int getRotatedHeight() {
        return frame.getRotatedHeight();
    }

    /**
     * Retain increases the reference count of the frame.
     */
    public void retain() {
        // Every retain must be matched by a release, or the underlying frame is not freed.
        frame.retain();
    }

    /**
     * Release decreases the reference count of the frame.
     */
    public void release() {
        frame.release();
    }
}
