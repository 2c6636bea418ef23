package com.netease.nrtc.voice.internal;

import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;

/**
 * What the native voice engine calls back: speaker levels, mixing events and progress (in
 * microseconds), and the frames it sends and asks for.
 */
public interface AudioNativeCallback {
    void onReportSpeaker(int total, long[] ids, int[] levels, int es);

    void onAudioMixingEvent(int event);

    void onAudioMixingProgress(long pos, long length);

    /**
     * Called with each frame the engine sends; the int result goes back to the native side.
     */
    int onSendAudioFrame(long id, WrappedNativeAudioFrame frame);

    WrappedNativeAudioFrame onGetAudioFrame(long id, int sampleRate);
}
