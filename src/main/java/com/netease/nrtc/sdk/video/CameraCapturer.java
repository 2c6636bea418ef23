/*
 * Camera-backed capturer base type: it fixes the capturer type to CAMERA and leaves flash, camera
 * switching, zoom, focus and metering to subclasses.
 */
package com.netease.nrtc.sdk.video;

import android.hardware.Camera;

public abstract class CameraCapturer extends IVideoCapturer {

    @Override
    public Type getType() {
        return Type.CAMERA;
    }

    public abstract int setFlash(boolean enabled);

    public abstract int switchCamera();

    public abstract int getMaxZoom();

    public abstract int getCurrentZoom();

    public abstract void setZoom(int zoom);

    public abstract void setFocusAreas(float x, float y);

    public abstract void setMeteringAreas(float x, float y);

    /**
     * True only when the platform reports two or more cameras.
     */
    static public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }
}
