package com.netease.nrtc.sdk;

/**
 * NRtcCallback with the recording, storage and snapshot events.
 */
public interface NRtcCallbackEx extends NRtcCallback {
    void onAVRecordingCompletion(long uid, String path);

    void onAudioRecordingCompletion(String file);

    void onLowStorageSpaceWarning(long availableSpace);

    /**
     * Carries the uid, so one callback serves the snapshots of several users.
     */
    void onTakeSnapshotResult(long uid, boolean success, String path);
}
