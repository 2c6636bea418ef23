/*
 * Declares camera controls for a capturer built on the Android camera API: focus and metering
 * points, zoom, switching cameras and flash.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.hardware.Camera;

/**
 * 通过Android camera实现视频采集
 */
public abstract class AVChatCameraCapturer implements AVChatVideoCapturer {

    public abstract void setFocusAreas(float x, float y);

    public abstract void setMeteringAreas(float x, float y);

    public abstract void setZoom(int zoom);

    public abstract int getMaxZoom();

    public abstract int getCurrentZoom();

    public abstract int switchCamera();

    public abstract int setFlash(boolean mode);

    public static boolean hasMultipleCameras() {
        // Returns true only when the device reports two or more cameras.
        return Camera.getNumberOfCameras() > 1;
    }
}
