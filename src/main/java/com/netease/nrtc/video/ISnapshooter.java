package com.netease.nrtc.video;

import java.nio.ByteBuffer;

/**
 * Receives a snapshot's RGB565 pixels from the native video engine.
 */
public interface ISnapshooter {
    /**
     * RGB565 uses 2 bytes per pixel, so a tightly packed 640x480 snapshot is 614400 bytes.
     */
    void onSnapshotData(boolean success, ByteBuffer buffer, int width, int height);
}
