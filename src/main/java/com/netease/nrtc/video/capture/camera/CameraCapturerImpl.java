// Device stand-in for the camera: it captures no frames; it keeps its settings and reports starting and stopping.
package com.netease.nrtc.video.capture.camera;

import com.netease.nrtc.sdk.video.CameraCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

/**
 * The camera capturer. The camera is a device: here it captures no frames; it reports starting
 * and stopping to its observer and keeps the flash, zoom and facing settings it is given.
 */
public class CameraCapturerImpl extends CameraCapturer {
    private boolean flash;
    private boolean front = true;
    private int zoom;

    /**
     * No frames are captured, so captureToTexture changes nothing here.
     */
    public CameraCapturerImpl(boolean captureToTexture) {
    }

    @Override
    public void onStart() {
        // Starting always reports success; with no observer set the call does nothing.
        IVideoCapturer.VideoCapturerObserver observer = getObserver();
        if (observer != null) {
            observer.onCapturerStarted(true);
        }
    }

    @Override
    public void onStop() {
        IVideoCapturer.VideoCapturerObserver observer = getObserver();
        if (observer != null) {
            observer.onCapturerStopped();
        }
    }

    @Override
    public int setFlash(boolean enabled) {
        flash = enabled;
        return 0;
    }

    @Override
    public int switchCamera() {
        // Facing stays unchanged and -1 is returned when there is only one camera.
        if (!hasMultipleCameras()) {
            return -1;
        }
        front = !front;
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public int getCurrentZoom() {
        return zoom;
    }

    @Override
    public void setZoom(int zoom) {
        // Clamped to 0..getMaxZoom(); as the maximum is 0, the stored zoom is always 0.
        this.zoom = Math.min(Math.max(zoom, 0), getMaxZoom());
    }

    @Override
    public void setFocusAreas(float x, float y) {
    }

    @Override
    public void setMeteringAreas(float x, float y) {
    }
}
