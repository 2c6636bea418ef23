/*
 * Base type for video sources: each capturer names its Type, may override empty start and stop
 * hooks, and holds one observer. Frames reach that observer as byte arrays or OES textures, along
 * with start and stop events.
 */
package com.netease.nrtc.sdk.video;

public abstract class IVideoCapturer {

    public enum Type {
        CAMERA,
        CAMERA2,
        EXTERNAL
    }

    public interface VideoCapturerObserver {
        void onCapturerStarted(boolean success);

        void onCapturerStopped();

        int onByteBufferFrameCaptured(byte[] data, int width, int height,
                                       int rotation, int rotationInDegree, int stride, int captureFormat, long timeStamp, boolean isMirror);

        int onTextureFrameCaptured(int width, int height, int oesTextureId,
                                                float[] transformMatrix, int rotation, int rotationInDegree, long timestamp, boolean isMirror);

    }

    public abstract Type getType();

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * Only one observer is kept, so registering again replaces the previous one; both accessors
     * synchronize on the capturer so the value is seen across threads.
     */
    private VideoCapturerObserver mObserver;

    synchronized public void registerObserver(VideoCapturerObserver observer) {
        mObserver = observer;
    }

    synchronized public VideoCapturerObserver getObserver() {
        return mObserver;
    }
}
