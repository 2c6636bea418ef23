// Device stand-in for the audio recorder: it captures nothing; frames pushed through readAudio go on.
package com.netease.nrtc.voice.device.recorder;

import android.os.SystemClock;

import com.netease.nrtc.voice.device.AudioRecorder;
import com.netease.nrtc.voice.device.mode.AudioModeUtils;

/**
 * The recorder of an external audio source: the frames the app pushes through readAudio go on to
 * the data callback while recording.
 */
public class SoftwareAudioRecorder extends AudioRecorder {
    private final AudioDataCallback dataCallback;
    private final RecorderListener listener;
    private volatile boolean recording;

    public SoftwareAudioRecorder(AudioDataCallback dataCallback, RecorderListener listener) {
        this.dataCallback = dataCallback;
        this.listener = listener;
    }

    /**
     * Called by the sender with the device type, sample rate and channel count it will send.
     */
    @Override
    public boolean configure(int deviceType, int sampleRate, int channels) {
        // The device type is stored as the capture mode, and recording starts at once, firing
        // onCaptureStarted.
        AudioModeUtils.setCaptureMode(deviceType);
        startRecording();
        return true;
    }

    @Override
    public void startRecording() {
        // Set before the listener runs, so frames pushed from within onCaptureStarted are taken.
        recording = true;
        if (listener != null) {
            listener.onCaptureStarted();
        }
    }

    @Override
    public void stopRecording() {
        recording = false;
        if (listener != null) {
            listener.onCaptureStopped();
        }
    }

    /**
     * Takes one pushed frame (data, its length in bytes, sample rate, channels, and two flags the
     * audio path does not use) and returns the data callback's result, or -500 when not recording.
     */
    @Override
    public int readAudio(byte[] data, int length, int sampleRate, int channels, int rotate, boolean flip) {
        if (!recording) {
            // -500 means the frame was dropped because recording is stopped or not yet configured.
            return -500;
        }
        // Frames are stamped with elapsedRealtime in milliseconds at the moment they are pushed.
        return dataCallback.onAudioData(data, length, sampleRate, channels, SystemClock.elapsedRealtime());
    }
}
