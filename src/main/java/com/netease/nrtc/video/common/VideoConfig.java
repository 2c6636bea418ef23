package com.netease.nrtc.video.common;

/**
 * The video settings handed to each receiver.
 */
public class VideoConfig {
}
