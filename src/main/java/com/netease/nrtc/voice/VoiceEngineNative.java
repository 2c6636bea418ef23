/*
 * Wraps a reference-counted native voice engine. acquire and release, both under a ReentrantLock,
 * create the engine on the first successful acquire and dispose of it when the count returns to
 * zero. Every other method forwards nativeHandle and its own arguments to a private native method
 * and returns the native result unchanged. None of these forwarders takes the lock. The
 * AudioNativeCallback given at construction is passed to native create, and each create and
 * dispose is paired with a Trace acquire and release.
 */
package com.netease.nrtc.voice;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.stats.ApmStats;
import com.netease.nrtc.stats.AudioConfigStats;
import com.netease.nrtc.stats.AudioStats;
import com.netease.nrtc.voice.internal.AudioNativeCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

class VoiceEngineNative {
    /**
     * Holds 0 before the first acquire, after a failed create, and after the last release. It is
     * written under the lock but read without it by every forwarder.
     */
    private long nativeHandle;
    /**
     * Count of outstanding successful acquires; release clamps it so it never stays negative.
     */
    private int refCount = 0;
    private ReentrantLock lock = new ReentrantLock();
    private AudioNativeCallback callback;

    VoiceEngineNative(AudioNativeCallback callback) {
        this.callback = callback;
    }

    /**
     * Disposal happens only when a decrement lands exactly on zero. An extra release past zero is
     * clamped back to 0 without disposing a second time.
     */
    void release() {
        try {
            lock.lock();
            --refCount;
            if (refCount == 0) {
                Trace.info("VoiceEngineNative", "dispose voe");
                // Wall-clock time taken by dispose is measured in milliseconds and logged with the
                // completion message.
                long start = System.currentTimeMillis();
                disposeEngine();
                // Zeroed after disposal so the handle no longer refers to the freed engine.
                nativeHandle = 0L;
                long stop = System.currentTimeMillis();
                Trace.info("VoiceEngineNative", "dispose voe done (" + (stop - start) + ")");
            } else if (refCount < 0) {
                refCount = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    // Reference counted: the native engine is only created on the first acquire
    boolean acquire(boolean create) {
        boolean result;
        try {
            lock.lock();
            // Outcomes by case. On a first acquire with create=true, it returns true if native
            // create gave a nonzero handle; otherwise it undoes the increment and returns false.
            // On a first acquire with create=false, it undoes the increment and returns false
            // without creating anything. Any later acquire keeps its increment and returns true.
            // For example, acquire(true) followed by acquire(false) leaves refCount at 2, and both
            // calls return true.
            ++refCount;

            if (refCount == 1) {
                if (create) {
                    Trace.info("VoiceEngineNative", "create voe start");
                    nativeHandle = createEngine(EngineState.startTimeMillis);
                    if (nativeHandle == 0L) {
                        Trace.info("VoiceEngineNative", "create voe error");
                        // Undoing the increment lets the next acquire retry creation as the first
                        // reference.
                        --refCount;
                        result = false;
                        return result;
                    }

                    Trace.info("VoiceEngineNative", "create voe done");
                    result = true;
                    return result;
                }

                // With create=false a caller can only join an engine that already exists; it never
                // starts one.
                --refCount;
                result = false;
                return result;
            }

            // The count was at least 1 and was not 1, so it is at least 2 and this is always true.
            result = refCount > 1;
        } finally {
            lock.unlock();
        }
        return result;
    }

    private long createEngine(long startTimeMillis) {
        // Trace.acquire() runs before every native create, and disposeEngine calls Trace.release()
        // after every dispose.
        Trace.acquire();
        // The start time fills the native parameter declared as address, and
        // EngineState.defaultState fills the one declared as audioOffset.
        return create(callback, startTimeMillis, EngineState.defaultState);
    }

    /**
     * Its only caller is release, which runs it under the lock once refCount has reached zero.
     */
    private void disposeEngine() {
        dispose(nativeHandle);
        Trace.release();
    }

    /**
     * Like every forwarder, this reads nativeHandle without the lock, so it only reaches a live
     * engine between a successful acquire(true) and the last release.
     */
    int initializeEngine(boolean enableCallback) {
        return initialize(nativeHandle, enableCallback);
    }

    boolean isHighQualityAudioSupported() {
        return isDeviceHighQualityAudioSupported(nativeHandle);
    }

    /**
     * Registers a recorder handle for the given uid with the engine and returns the native boolean
     * result.
     */
    boolean bindAVRecording(long uid, long recorderHandle) {
        return registerAVRecording(nativeHandle, uid, recorderHandle);
    }

    boolean enableAudioRecording(long handle, boolean enable) {
        return registerAudioRecording(nativeHandle, handle, enable);
    }

    int setInputAudioSource(boolean enable) {
        return inputAudioSource(nativeHandle, enable);
    }

    int getInputSampleRate() {
        return inputSampleRate(nativeHandle);
    }

    int getInputChannels() {
        return inputChannels(nativeHandle);
    }

    /**
     * The ByteBuffer is passed to native as is, together with the length, bit depth, sample rate,
     * channel count and duration the caller supplies.
     */
    int onRecordData(ByteBuffer buffer, int length, int bits, int sampleRate, int channel, int duration) {
        return recordDataIsAvailable(nativeHandle, buffer, length, bits, sampleRate, channel, duration);
    }

    void addChannel(long channelId) {
        createChannel(nativeHandle, channelId);
    }

    void removeChannel(long channelId) {
        deleteChannel(nativeHandle, channelId);
    }

    int startChannelReceiving(long channelId) {
        return startReceiving(nativeHandle, channelId);
    }

    int stopChannelReceiving(long channelId) {
        return stopReceiving(nativeHandle, channelId);
    }

    boolean isChannelPlaying(long channelId) {
        return playing(nativeHandle, channelId);
    }

    int stopSending() {
        return stopSend(nativeHandle);
    }

    int startSending() {
        return startSend(nativeHandle);
    }

    int stopChannelPlayout(long channelId) {
        return stopPlayoutOnChannel(nativeHandle, channelId);
    }

    int startChannelPlayout(long channelId) {
        return startPlayoutOnChannel(nativeHandle, channelId);
    }

    int startPlayback() {
        return startPlayout(nativeHandle);
    }

    int stopPlayback() {
        return stopPlayout(nativeHandle);
    }

    /**
     * Void: the native mute call reports no result to the caller.
     */
    void setMuted(boolean muted) {
        setMute(nativeHandle, muted);
    }

    boolean isMuted() {
        return isMute(nativeHandle);
    }

    /**
     * Arguments reach the native call by position. codecType, frameSamples and channelCount are all
     * short, so swapping two of them still compiles.
     */
    void configureSendCodec(short codecType, long sampleRate, short frameSamples, short channelCount, long bitrate,
                            boolean enableFec, int application, boolean useDtx,
                            boolean useCbr, int complexity, int nativeSampleRate) {
        setSendCodec(nativeHandle, codecType, sampleRate, frameSamples, channelCount, bitrate, enableFec, application, useDtx, useCbr, complexity, nativeSampleRate);
    }

    AudioConfigStats fetchAudioConfigStats() {
        return getAudioConfigStats(nativeHandle);
    }

    AudioStats fetchAudioStats() {
        return getAudioStats(nativeHandle);
    }

    ApmStats fetchApmStats() {
        return getApmStats(nativeHandle);
    }

    void setSpeakerReportEnabled(boolean enabled) {
        setReportSpeaker(nativeHandle, enabled);
    }

    boolean isSpeakerReportingEnabled() {
        return isReportSpeakerEnabled(nativeHandle);
    }

    /**
     * Arguments keep their positions, so useMixerSatet, localPlayback, playbackRepetitions and
     * playbackVolume must stay in this order to match startAudioMixing.
     */
    int startMixing(String path, boolean useMixerSatet, boolean localPlayback, int playbackRepetitions, float playbackVolume) {
        return startAudioMixing(nativeHandle, path, useMixerSatet, localPlayback, playbackRepetitions, playbackVolume);
    }

    int stopMixing() {
        return stopAudioMixing(nativeHandle);
    }

    /**
     * The native int result of resume is discarded, as it is for pauseMixing below.
     */
    void resumeMixing() {
        resumeAudioMixing(nativeHandle);
    }

    void pauseMixing() {
        pauseAudioMixing(nativeHandle);
    }

    int setMixingPlaybackVolume(float volume) {
        return setMixingStreamPlaybackVolume(nativeHandle, volume);
    }

    int setMixingSendVolume(float volume) {
        return setMixingStreamSendVolume(nativeHandle, volume);
    }

    /**
     * The seek position is in milliseconds, the same unit as AudioMixing's getters, not the
     * microseconds it stores internally.
     */
    int seekMixing(long positionMs) {
        return seekAudioMixing(nativeHandle, positionMs);
    }

    int startCapturedAudioPlayback() {
        return startPlayCapturedAudio(nativeHandle);
    }

    int stopCapturedAudioPlayback() {
        return stopPlayCapturedAudio(nativeHandle);
    }

    int setCapturedAudioPlaybackVolume(float volume) {
        return setPlayCapturedAudioVolume(nativeHandle, volume);
    }

    void notifyRouter(int routerId) {
        notifyAudioRouter(nativeHandle, routerId);
    }

    /**
     * Java arrays are passed by reference, so the native side receives the caller's own channelIds
     * array and may write into it. The int returned is the native result.
     */
    int fetchMixedChannels(long[] channelIds) {
        return getMixedChannels(nativeHandle, channelIds);
    }

    int adjustPlaybackVolume(int volume) {
        return adjustPlaybackSignalVolume(nativeHandle, volume);
    }

    int setExternalMixingStream(boolean localPlayback, boolean useExternal) {
        return setExternalAudioMixingStream(nativeHandle, localPlayback, useExternal);
    }

    /**
     * data is a Java byte array handed to native with channelIndex, length and sampleRate, in the
     * same order as the native declaration.
     */
    int pushExternalMixingData(byte[] data, int channelIndex, int length, int sampleRate) {
        return pushExternalAudioMixingStreamData(nativeHandle, data, channelIndex, length, sampleRate);
    }

    int adjustCapturedVolume(int volume) {
        return adjustCapturedSignalVolume(nativeHandle, volume);
    }

    /**
     * Near-end AGC settings; the native names give the target level in dBFS and the compression
     * gain in dB.
     */
    int setAgcTargetLevel(int level) {
        return setAgcTargetLeveldBFs(nativeHandle, level);
    }

    int setAgcCompressionGain(int gain) {
        return setAgcCompressionGainDb(nativeHandle, gain);
    }

    int setAgcMode2(int mode) {
        return setAgcMode(nativeHandle, mode);
    }

    int setAgcLimiter2(boolean enable) {
        return setAgcLimiter(nativeHandle, enable);
    }

    /**
     * Far-end counterparts of the AGC setters above, plus an enable switch that has no near-end
     * wrapper here.
     */
    int setFarEndAgcTargetLevel(int level) {
        return setFarEndAgcTargetLeveldBFs(nativeHandle, level);
    }

    int setFarEndAgcCompressionGain(int gain) {
        return setFarEndAgcCompressionGainDb(nativeHandle, gain);
    }

    int setFarEndAgcMode2(int mode) {
        return setFarEndAgcMode(nativeHandle, mode);
    }

    int setFarEndAgcLimiter2(boolean enable) {
        return setFarEndAgcLimiter(nativeHandle, enable);
    }

    int setFarEndAgcEnabled2(boolean enable) {
        return setFarEndAgcEnabled(nativeHandle, enable);
    }

    /**
     * Each private native takes the engine handle as its first argument, and in this class it is
     * called only from the wrappers above.
     */
    private native int adjustCapturedSignalVolume(long handle, int volume);

    private native int adjustPlaybackSignalVolume(long handle, int volume);

    /**
     * acquire treats a return of 0 as a failed create; any other value becomes nativeHandle.
     */
    private native long create(AudioNativeCallback callback, long address, int audioOffset);

    private native void createChannel(long handle, long channelId);

    private native void deleteChannel(long handle, long channelId);

    /**
     * Called only through disposeEngine, which follows it with Trace.release.
     */
    private native void dispose(long handle);

    private native ApmStats getApmStats(long handle);

    private native AudioConfigStats getAudioConfigStats(long handle);

    private native AudioStats getAudioStats(long handle);

    private native int getMixedChannels(long handle, long[] channelIds);

    private native int initialize(long handle, boolean enableCallback);

    private native int inputAudioSource(long handle, boolean useAudioSource);

    private native int inputChannels(long handle);

    private native int inputSampleRate(long handle);

    private native boolean isDeviceHighQualityAudioSupported(long handle);

    private native boolean isMute(long handle);

    private native boolean isReportSpeakerEnabled(long handle);

    private native void notifyAudioRouter(long handle, int routerId);

    private native int pauseAudioMixing(long handle);

    private native boolean playing(long handle, long channelId);

    private native int pushExternalAudioMixingStreamData(long handle, byte[] data, int channelIndex, int length, int sampleRate);

    private native int recordDataIsAvailable(long handle, ByteBuffer buffer, int length, int bits, int sampleRate, int channel, int duration);

    private native boolean registerAVRecording(long handle, long uid, long recorderHandle);

    private native boolean registerAudioRecording(long handle, long audio, boolean enable);

    private native int resumeAudioMixing(long handle);

    private native int seekAudioMixing(long handle, long positionMs);

    private native int setAgcCompressionGainDb(long handle, int gain);

    private native int setAgcLimiter(long handle, boolean enable);

    private native int setAgcMode(long handle, int mode);

    private native int setAgcTargetLeveldBFs(long handle, int level);

    private native int setExternalAudioMixingStream(long handle, boolean localPlayback, boolean external);

    private native int setFarEndAgcCompressionGainDb(long handle, int gain);

    private native int setFarEndAgcEnabled(long handle, boolean enable);

    private native int setFarEndAgcLimiter(long handle, boolean enable);

    private native int setFarEndAgcMode(long handle, int mode);

    private native int setFarEndAgcTargetLeveldBFs(long handle, int level);

    private native int setMixingStreamPlaybackVolume(long handle, float volume);

    private native int setMixingStreamSendVolume(long handle, float volume);

    private native void setMute(long handle, boolean mute);

    private native int setPlayCapturedAudioVolume(long handle, float volume);

    private native void setReportSpeaker(long handle, boolean enable);

    private native void setSendCodec(long handle, short codecType, long sampleRate, short frameSamples, short channelCount, long bitrate,
                                     boolean enableFec, int application, boolean useDtx,
                                     boolean useCbr, int complexity, int nativeSampleRate);

    private native int startAudioMixing(long handle, String path, boolean useMixerSatet, boolean localPlayback, int playbackRepetitions, float playbackVolume);

    private native int startPlayCapturedAudio(long handle);

    private native int startPlayout(long handle);

    private native int startPlayoutOnChannel(long handle, long channelId);

    private native int startReceiving(long handle, long channelId);

    private native int startSend(long handle);

    private native int stopAudioMixing(long handle);

    private native int stopPlayCapturedAudio(long handle);

    private native int stopPlayout(long handle);

    private native int stopPlayoutOnChannel(long handle, long channelId);

    private native int stopReceiving(long handle, long channelId);

    private native int stopSend(long handle);

    /*
     * Entry points VoiceEngine calls directly; the native side finds the engine through nativeHandle.
     */
    native int setAudioEnabled(boolean enabled);

    native boolean isRecording();

    native int getDeviceType(boolean mix);

    native int startDump();

    native int stopDump();

    native void muteRemoteStream(long id);

    native void unmuteRemoteStream(long id);

    native void setPlayoutMute(boolean mute);

    native boolean isDtxEnabled();

    native void setAecEnabled(boolean enabled);

    native boolean isNsEnabled();

    native int getRemoteVolume(long id);

    native void setAudioScenario(int scenario);

    native boolean setStreamWindow(long id, long wid);

    native boolean setStreamEnabled(long id, boolean enable);

    native int subscribeStreams(long[] ids);

    native int setEchoMode(int mode);

    native int setDualMode(boolean hq, boolean md);

    native int setSampleFormat(int format);

    native int pushAudioData(byte[] data, int len, int sr, int ch);

    native int setOutputMode(int mode);

    native int setBitrate(int value);

    native int setChannelMode(int value);

    native int setDumpEnabled(boolean value);

    native int setNoiseLevel(int level);

    native int setVadMode(int mode);

    native int setHighPassEnabled(boolean value);

    native int setTypingDetect(boolean value);
}
