package com.netease.nrtc.engine.target;

import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;

/**
 * Carries the voice engine's encoded frames to and from the transport engine.
 */
public interface AudioFrameTransport {
    /**
     * RtcEngineImpl returns 0 when the transport engine takes the frame, and -1 otherwise.
     */
    int sendAudioFrame(long id, WrappedNativeAudioFrame frame);

    WrappedNativeAudioFrame getAudioFrame(long id, int sampleRate);
}
