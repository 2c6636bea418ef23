/*
 * Chooses the recorder implementation: an external audio source gets a SoftwareAudioRecorder,
 * otherwise a HardwareAudioRecorder built with the context; both receive the same data callback
 * and listener.
 */
package com.netease.nrtc.voice.device;

import android.content.Context;

import com.netease.nrtc.voice.device.recorder.HardwareAudioRecorder;
import com.netease.nrtc.voice.device.recorder.SoftwareAudioRecorder;

public class AudioRecorderFactory
{
    public static AudioRecorder createAudioRecorder(Context ctx,
                                                    AudioRecorder.AudioDataCallback dataCb, AudioRecorder.RecorderListener listener, boolean externalSource)
    {
        if (externalSource) {
            return new SoftwareAudioRecorder(dataCb, listener);
        } else {
            return new HardwareAudioRecorder(ctx, dataCb, listener);
        }
    }
}
