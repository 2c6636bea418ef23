/*
 * Fixed frame-rate values in frames per second, from 25 down to 5, exposed as interface constants.
 */
package com.netease.nrtc.engine.rawapi;

/**
 * Frame rate wrapper.
 */
public interface RtcVideoFrameRate {
    int FRAME_RATE_25 = 25;
    int FRAME_RATE_20 = 20;
    int FRAME_RATE_15 = 15;
    int FRAME_RATE_10 = 10;
    int FRAME_RATE_8 = 8;
    int FRAME_RATE_5 = 5;
}
