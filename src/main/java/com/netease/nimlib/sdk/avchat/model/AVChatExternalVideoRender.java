/*
 * Adapts the engine's external renderer so that subclasses receive SDK-level AVChatVideoFrame
 * objects instead of engine VideoFrame objects.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.video.ExternalVideoRender;
import com.netease.nrtc.sdk.common.VideoFrame;

/**
 * 自定义视频渲染
 */
public abstract class AVChatExternalVideoRender extends ExternalVideoRender {
    @Override
    public void release() {
        super.release();
    }

    @Override
    public abstract boolean initialize();

    public abstract void onFrame(com.netease.nimlib.sdk.avchat.video.AVChatVideoFrame frame);

    /**
     * Declared final so subclasses cannot skip the wrapping. Each engine frame is wrapped in a new
     * AVChatVideoFrame.
     */
    @Override
    public final void onFrame(VideoFrame frame) {
        onFrame(new com.netease.nimlib.sdk.avchat.video.AVChatVideoFrame(frame));
    }
}
