package com.netease.nrtc.voice.device;

import com.netease.nrtc.base.Trace;

public abstract class AudioRecorder
{
    protected static volatile boolean microphoneMuted = false;

    public static int setMicrophoneMute(boolean mute)
    {
        Trace.info("IAudioRecorder", "setMicrophoneMute(" + mute + ")");
        microphoneMuted = mute;
        return 0;
    }

    public static boolean isMicrophoneMuted()
    {
        return microphoneMuted;
    }

    public interface RecorderListener
    {
        // Invoked when capturing starts.
        public void onCaptureStarted();

        // Invoked when capturing stops.
        public void onCaptureStopped();

        // Invoked when the input stream is reset.
        public void onCaptureReset();

        // Invoked when a recording error occurs.
        public void onError(String errorMsg);

        // Invoked when a recording warning occurs.
        public void onWarning(String errorMsg);
    }

    public interface AudioDataCallback
    {
        // Delivers a block of captured audio.
        public int onAudioData(byte[] data, int dataSize, int sampleRate, int channels, long timestamp);
    }

    abstract public void startRecording();

    abstract public void stopRecording();

    abstract public int readAudio(
            byte[] data,
            int length,
            int sampleRate,
            int channels,
            int rotate,
            boolean flip
    );

    abstract public boolean configure(int deviceType, int sampleRate, int channels);
}
