/*
 * Callback interface for voice engine events: generic events with error text, per-channel stats
 * arrays, mixing state passed as an AudioMixing, recorded frames that return a boolean, and audio
 * state codes.
 */
package com.netease.nrtc.voice;

import com.netease.nrtc.sdk.audio.AudioFrame;

public interface VoiceEventListener {

    void onEvent(int eventType, String errorInfo);

    void onChannelStats(int statsType, long[] channelIds, int[] reservedFlag, int count);

    void onMixingStateChanged(AudioMixing audioMixing);

    boolean onRecordFrame(AudioFrame audioFrame);

    void onAudioState(int audioState);
}
