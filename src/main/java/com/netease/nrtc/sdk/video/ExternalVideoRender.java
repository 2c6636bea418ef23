/*
 * Renderer base for app-supplied output: subclasses must implement initialize and onFrame, while
 * release only passes through to the base renderer.
 */
package com.netease.nrtc.sdk.video;

import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.video.render.BaseVideoRender;

public abstract class ExternalVideoRender extends BaseVideoRender {
    @Override
    public abstract boolean initialize();
    @Override
    public void release() {
        super.release();
    }
    @Override
    public abstract void onFrame(VideoFrame frame);

}
