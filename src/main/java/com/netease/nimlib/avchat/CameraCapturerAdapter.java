/*
 * Presents an engine CameraCapturer as the SDK's AVChatCameraCapturer by forwarding every zoom,
 * flash, camera switch, metering and focus call to it unchanged, with any int results passed
 * straight back. asVideoCapturer hands out the wrapped capturer itself, so the engine and callers
 * act on the same object.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nrtc.sdk.video.CameraCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

public final class CameraCapturerAdapter extends AVChatCameraCapturer {
    private final CameraCapturer capturer;

    /**
     * The capturer is required, since every method dereferences it.
     */
    public CameraCapturerAdapter(CameraCapturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public final IVideoCapturer asVideoCapturer() {
        return this.capturer;
    }

    @Override
    public final void setZoom(int multiple) {
        this.capturer.setZoom(multiple);
    }

    @Override
    public final int getCurrentZoom() {
        return this.capturer.getCurrentZoom();
    }

    @Override
    public final int getMaxZoom() {
        return this.capturer.getMaxZoom();
    }

    @Override
    public final int setFlash(boolean on) {
        return this.capturer.setFlash(on);
    }

    @Override
    public final int switchCamera() {
        return this.capturer.switchCamera();
    }

    @Override
    public final void setMeteringAreas(float x, float y) {
        this.capturer.setMeteringAreas(x, y);
    }

    @Override
    public final void setFocusAreas(float x, float y) {
        this.capturer.setFocusAreas(x, y);
    }
}
