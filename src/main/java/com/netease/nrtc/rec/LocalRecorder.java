package com.netease.nrtc.rec;

/**
 * A local recorder of calls: audio-video files per user and one audio file of the whole call.
 */
public interface LocalRecorder {

    /**
     * Binds recorder handles to the media engines; a handle of 0 unbinds.
     */
    interface AvRecordingControl {
        /**
         * Audio-video recorders bind per user; the whole-call audio recorder takes no uid.
         */
        boolean bindAVRecorder(long uid, long recorderHandle);

        boolean bindAudioRecorder(long recorderHandle);
    }

    interface RecordingListener {
        void onLowStorageSpace(long availableBytes);

        void onAVRecordingCompletion(long uid, String info);

        void onAudioRecordingCompletion(String info);
    }

    boolean init(AvRecordingControl control, RecordingListener listener, String logPath);

    void dispose2();

    boolean startAVRecording(long uid);

    boolean stopAVRecording(long uid);

    boolean startAudioRecording();

    boolean stopAudioRecording();
}
