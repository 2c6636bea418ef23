package com.netease.nrtc.voice.device.mode;

/**
 * The audio modes in use: the capture source the recorder was configured with (-1 before one
 * ran), and the playback stream, -1 as playback is the native engine's and no player opens one.
 */
public class AudioModeUtils {

    /**
     * Volatile because the recorder sets it on one thread and others read it.
     */
    private static volatile int captureMode = -1;

    public static int getCaptureMode() {
        return captureMode;
    }

    public static void setCaptureMode(int mode) {
        captureMode = mode;
    }

    public static int getPlayMode() {
        // Always -1, as no player opens a playback stream.
        return -1;
    }
}
