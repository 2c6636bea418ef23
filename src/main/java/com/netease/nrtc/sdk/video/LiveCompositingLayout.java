package com.netease.nrtc.sdk.video;

import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;

/**
 * The layout of a live stream's composed picture: a compositing mode and extra layout data.
 */
public class LiveCompositingLayout extends RtcLiveCompositingLayout {

    public LiveCompositingLayout(int mode) {
        super(mode);
    }

    public LiveCompositingLayout(int mode, String extra) {
        super(mode, extra);
    }
}
