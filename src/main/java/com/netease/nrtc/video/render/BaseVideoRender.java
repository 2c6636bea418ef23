package com.netease.nrtc.video.render;

import com.netease.nrtc.sdk.common.VideoFrame;

/**
 * Base of renderers that take decoded frames themselves.
 */
public abstract class BaseVideoRender implements IVideoRender {
    public abstract boolean initialize();

    /**
     * Does nothing by default; subclasses override it to free what initialize made.
     */
    public void release() {
    }

    public abstract void onFrame(VideoFrame frame);
}
