package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.video.IVideoCapturer;

/**
 * A video source for the call.
 */
public interface AVChatVideoCapturer {
    IVideoCapturer asVideoCapturer();
}
