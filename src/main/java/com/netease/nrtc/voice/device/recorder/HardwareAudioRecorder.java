// Device stand-in for the microphone: it captures nothing; frames pushed through readAudio go on.
package com.netease.nrtc.voice.device.recorder;

import android.content.Context;

/**
 * The microphone recorder. The microphone is a device: here it captures nothing of its own, and
 * frames handed to readAudio go on as with the software recorder.
 */
public class HardwareAudioRecorder extends SoftwareAudioRecorder {

    /**
     * Behaves exactly as the software recorder; the context is not kept.
     */
    public HardwareAudioRecorder(Context context, AudioDataCallback dataCallback, RecorderListener listener) {
        super(dataCallback, listener);
    }
}
