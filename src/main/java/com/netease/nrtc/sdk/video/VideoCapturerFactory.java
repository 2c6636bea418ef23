/*
 * Static entry point for camera capturers. Both methods return a new CameraCapturerImpl built with
 * false; createCamera2Capturer differs only by its API 21 annotation.
 */
package com.netease.nrtc.sdk.video;

import android.annotation.TargetApi;

import com.netease.nrtc.video.capture.camera.CameraCapturerImpl;

public class VideoCapturerFactory {

    public static CameraCapturer createCameraCapturer() {
        return new CameraCapturerImpl(false);
    }

    @TargetApi(21)
    public static CameraCapturer createCamera2Capturer() {
        return new CameraCapturerImpl(false);
    }
}
