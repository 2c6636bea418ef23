/*
 * Lets an app feed its own video frames through the engine's ExternalVideoCapturer. getObserver
 * returns a local relay that passes start, stop and byte-buffer frame events on to the observer
 * held by the parent class. It checks for null on each event, so events that arrive before a
 * parent observer is attached are dropped. asVideoCapturer returns the object itself where an
 * IVideoCapturer is expected.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.video.ExternalVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

/**
 * 自定义视频采集
 */
public class AVChatExternalVideoCapturer extends ExternalVideoCapturer implements AVChatVideoCapturer {

    // 转发给父类持有的原始采集观察者
    private final Observer mObserver = new Observer() {

        @Override
        public void onCapturerStarted(boolean success) {
            // Looks up the parent's observer on every event instead of caching it, so a replaced
            // or cleared observer takes effect from the next event.
            IVideoCapturer.VideoCapturerObserver wrap = AVChatExternalVideoCapturer.super.getObserver();
            if (wrap != null) {
                wrap.onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            IVideoCapturer.VideoCapturerObserver wrap = AVChatExternalVideoCapturer.super.getObserver();
            if (wrap != null) {
                wrap.onCapturerStopped();
            }
        }

        @Override
        public int onTextureFrameCaptured(int textureID, int width, int height, float[] matrix, int rotation, int orientation, long timestamp, boolean valid) {
            // Texture frames are not relayed; this method always returns 0.
            return 0;
        }

        @Override
        public int onByteBufferFrameCaptured(byte[] data, int length, int width, int height, int rotation, int frameRate, int format, long timestamp, boolean mirror) {
            IVideoCapturer.VideoCapturerObserver wrap = AVChatExternalVideoCapturer.super.getObserver();
            if (wrap != null) {
                wrap.onByteBufferFrameCaptured(data, length, width, height, rotation, frameRate, format, timestamp, mirror);
            }
            // Returns 0 whether or not a parent observer was present, and the parent's own return
            // value is discarded.
            return 0;
        }
    };

    /**
     * Overrides the parent's getter, so callers of getObserver receive the relay. The parent's
     * observer can then be reached only through super.getObserver.
     */
    @Override
    public synchronized Observer getObserver() {
        return mObserver;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }

    public interface Observer extends IVideoCapturer.VideoCapturerObserver {

        @Override
        int onByteBufferFrameCaptured(byte[] data, int length, int width, int height, int rotation, int frameRate, int format, long timestamp, boolean mirror);

        @Override
        void onCapturerStarted(boolean success);

        @Override
        void onCapturerStopped();
    }
}
