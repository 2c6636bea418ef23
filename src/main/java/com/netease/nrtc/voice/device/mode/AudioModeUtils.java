package com.netease.nrtc.voice.device.mode;

/**
 * The audio modes in use: the capture source and the playback stream the voice devices opened,
 * as they set them (-1 before any device ran).
 */
public class AudioModeUtils {

    private static volatile int captureMode = -1;
    private static volatile int playMode = -1;

    public static int getCaptureMode() {
        return captureMode;
    }

    public static void setCaptureMode(int mode) {
        captureMode = mode;
    }

    public static int getPlayMode() {
        return playMode;
    }

    public static void setPlayMode(int mode) {
        playMode = mode;
    }
}
