package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.common.VideoFrame;

/**
 * A video frame's pixels: in memory (AVChatI420Buffer) or as a GL texture (AVChatTextureBuffer).
 */
public abstract class AVChatBuffer {

    AVChatBuffer(VideoFrame.Buffer buffer) {
    }

    static AVChatBuffer wrap(VideoFrame.Buffer buffer) {
        if (buffer instanceof VideoFrame.TextureBuffer) {
            return new AVChatTextureBuffer((VideoFrame.TextureBuffer) buffer);
        }
        // A texture buffer stays a texture. Any other buffer that is not already I420 is converted
        // through toI420.
        return new AVChatI420Buffer(buffer instanceof VideoFrame.I420Buffer ? (VideoFrame.I420Buffer) buffer : buffer.toI420());
    }
}
