/*
 * Provides a Java front end over a native voice engine for capture, sending, remote-stream
 * playout, mixing, audio processing settings and stats. Nearly every public method brackets one
 * native call with engine.acquire(false) and release(), and returns a fixed default (-1, false,
 * null or a preset value) when the acquire fails. createEngine is the only caller that passes true
 * to acquire, and dispose releases once without acquiring. Captured audio flows from the
 * AudioRecorder into AudioSender.onAudioData, then handleCapturedFrame, an optional listener
 * filter, and finally engine.onRecordData. Native callbacks come back through AudioNativeCallback
 * and go to the VoiceEventListener or the AudioFrameTransport. The sender and ready fields are
 * shared under lock, while frameFilter is an AtomicBoolean read without the lock.
 */
package com.netease.nrtc.voice;

import android.content.Context;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.target.AudioFrameTransport;
import com.netease.nrtc.engine.target.EngineState;
import com.netease.nrtc.report.ApmStatsUpload;
import com.netease.nrtc.report.StatsReporter;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.stats.ApmStats;
import com.netease.nrtc.stats.AudioConfigStats;
import com.netease.nrtc.stats.AudioStats;
import com.netease.nrtc.voice.codecs.CodecInst;
import com.netease.nrtc.voice.device.AudioRecorder;
import com.netease.nrtc.voice.device.AudioRecorderFactory;
import com.netease.nrtc.voice.frame.WrappedNativeAudioFrame;
import com.netease.nrtc.voice.internal.AudioNativeCallback;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the recorder's RecorderListener, so device events become listener events, and as the
 * native engine's callback sink, so speaker, mixing and frame callbacks return here.
 */
public class VoiceEngine implements AudioRecorder.RecorderListener, AudioNativeCallback {
    private final static String TAG = "VoiceEngine";

    /**
     * Every native call is bracketed by acquire(false) and release(), and a failed acquire skips
     * the call.
     */
    private VoiceEngineNative engine;
    /**
     * Stays null until startSender and is replaced by switchSenderMode. stopSender clears it, and
     * the lock is taken around those changes and in sendFrame.
     */
    private AudioSender sender;
    private Context context;
    private VoiceEventListener listener;
    private AudioFrameTransport frameTransport;
    /**
     * Copied into each AudioSender when it is built and checked by sendFrame. Changing it later
     * does not alter a sender that already exists.
     */
    private boolean ready;
    /**
     * Tracks whether a mixing file is playing. getRemoteVolume depends on it, and it decides when
     * mixing progress is reported.
     */
    private AudioMixing mixing;
    /**
     * Holds the last codec config stored by setConfig. AudioSender.start reads its sampleRate when
     * EngineState.networkAvailable is set.
     */
    private CodecInst config;
    private final Object lock;

    public VoiceEngine(Context context, AudioFrameTransport transport, VoiceEventListener listener) {
        this.mixing = new AudioMixing();
        this.sender = null;
        this.lock = new Object();
        this.frameFilter = new AtomicBoolean(false);
        // The application context is kept so the engine does not hold on to the caller's Activity
        // or other short-lived context.
        this.context = context.getApplicationContext();
        this.engine = new VoiceEngineNative(this);
        this.frameTransport = transport;
        this.listener = listener;
        this.ready = false;
        // The microphone mute flag is static on AudioRecorder, so constructing an engine unmutes
        // capture for every instance.
        AudioRecorder.setMicrophoneMute(false);
    }

    /**
     * This is the only place acquire is called with true. The matching release happens in dispose.
     */
    public boolean createEngine() {
        return engine.acquire(true);
    }

    /**
     * Stops the sender first, which stops the recorder, and then drops the engine reference that
     * createEngine took.
     */
    public void dispose() {
        Trace.info(TAG, "dispose start");
        if (sender != null) {
            sender.stop();
            Trace.info(TAG, "dispose sender done.");
        }
        engine.release();
        Trace.info(TAG, "dispose engine done.");
    }

    /**
     * Returns true only when the native call returns 0. It returns false if the engine could not
     * be acquired.
     */
    public boolean setAudioEnabled(boolean enabled) {
        boolean result = false;
        if (engine.acquire(false)) {
            int ret = engine.setAudioEnabled(enabled);
            result = ret == 0;
            engine.release();
        }
        return result;
    }

    public boolean isRecording() {
        boolean recording = false;
        if (engine.acquire(false)) {
            recording = engine.isRecording();
            engine.release();
        }
        return recording;
    }

    /**
     * Falls back to 16000 Hz when the engine cannot be acquired.
     */
    private int getSampleRate() {
        int sr = 16000;
        if (engine.acquire(false)) {
            sr = engine.getInputSampleRate();
            engine.release();
        }
        return sr;
    }

    /**
     * Falls back to mono when the engine cannot be acquired.
     */
    private int getChannelCount() {
        int cc = 1;
        if (engine.acquire(false)) {
            cc = engine.getInputChannels();
            engine.release();
        }
        return cc;
    }

    /**
     * Falls back to 7 when the engine cannot be acquired. AudioSender.start passes true for mix
     * when its mode is 1.
     */
    private int getDeviceType(boolean mix) {
        int device = 7;
        if (engine.acquire(false)) {
            device = engine.getDeviceType(mix);
            engine.release();
        }
        return device;
    }

    /**
     * The config is stored only if the engine is acquired. When the acquire fails, the field keeps
     * its previous value, which is null before the first success.
     */
    public void setConfig(CodecInst config) {
        if (engine.acquire(false)) {
            this.config = config;
            engine.configureSendCodec(config.codecType, config.sampleRate, config.frameSamples, config.channelCount, config.bitrate,
                    config.enableFec, config.application, config.useDtx, config.useCbr, config.complexity, config.nativeSampleRate);
            engine.release();
        }
    }

    /**
     * The engine is released before the upload is built, so reporting never holds the native
     * engine.
     */
    public void reportStats() {
        if (engine.acquire(false)) {
            ApmStats stats = engine.fetchApmStats();
            engine.release();
            if (stats != null) {
                final StatsReporter reporter = new StatsReporter();
                reporter.report(context, new ApmStatsUpload(stats));
            }
        }
    }

    /**
     * Always returns true. The new value reaches only senders created afterwards and sendFrame.
     */
    public boolean setReady(boolean ready) {
        synchronized (lock) {
            this.ready = ready;
            return true;
        }
    }

    public boolean isReady() {
        synchronized (lock) {
            return this.ready;
        }
    }

    /**
     * setConfig runs first so that sender.start can read config.sampleRate. The sender is started
     * only after the native startSending returns 0, and the result ignores whether sender.start
     * succeeded. If the sender is already running, this returns false without touching the engine.
     */
    public boolean startSender(int mode, CodecInst config) {
        boolean result = false;
        synchronized (lock) {
            setConfig(config);
            if (sender == null) {
                sender = new AudioSender(ready, mode);
            }
            if (!sender.isRunning()) {
                if (engine.acquire(false)) {
                    int ret = engine.startSending();
                    result = ret == 0;
                    engine.release();
                }
                if (result) {
                    sender.start();
                }
            } else {
                Trace.info(TAG, "sender is already running");
            }
        }
        return result;
    }

    /**
     * Returns false when there is no sender or when ready is true, and it logs "sender is null" in
     * both cases. A request for the same mode returns true and changes nothing. Any other mode
     * replaces the sender with a freshly started one without calling the native startSending
     * again.
     */
    public boolean switchSenderMode(int mode) {
        synchronized (lock) {
            boolean b = true;
            if (sender != null && !ready) {
                if (sender.getMode() == mode) {
                    Trace.info(TAG, "sender is already mode: " + mode);
                } else {
                    if (sender.isRunning()) {
                        sender.stop();
                        sender = null;
                    }
                    sender = new AudioSender(ready, mode);
                    sender.start();
                }
            } else {
                Trace.info(TAG, "sender is null");
                b = false;
            }
            return b;
        }
    }

    /**
     * The sender is dropped under the lock. The native stopSending then runs outside the lock even
     * if no sender existed, and its result is what gets returned.
     */
    public boolean stopSender() {
        boolean result = false;
        synchronized (lock) {
            if (sender != null && sender.isRunning()) {
                sender.stop();
                sender = null;
            }
        }

        if (engine.acquire(false)) {
            int ret = engine.stopSending();
            result = ret == 0;
            engine.release();
        }
        return result;
    }

    public boolean enableRemoteStream(long id) {
        boolean result = false;
        if (engine.acquire(false)) {
            int ret = engine.startChannelReceiving(id);
            result = ret == 0;
            engine.release();
        }
        return result;
    }

    public boolean disableRemoteStream(long id) {
        boolean result = false;
        if (engine.acquire(false)) {
            int ret = engine.stopChannelReceiving(id);
            result = ret == 0;
            engine.release();
        }
        return result;
    }


    /**
     * Unlike most calls, which need exactly 0, any non-negative native result counts as success
     * here.
     */
    public boolean startDump() {
        boolean result = false;
        if (engine.acquire(false)) {
            int ret = engine.startDump();
            result = ret >= 0;
            engine.release();
        }
        return result;
    }

    public boolean stopDump() {
        boolean result = false;
        if (engine.acquire(false)) {
            int ret = engine.stopDump();
            result = ret >= 0;
            engine.release();
        }
        return result;
    }



    /**
     * Returns false both when the channel is not playing and when the engine cannot be acquired.
     */
    public boolean isRemoteStreamActive(long id) {
        boolean result = false;
        if (engine.acquire(false)) {
            result = engine.isChannelPlaying(id);
            engine.release();
        }
        return result;
    }

    public void muteRemoteStream(long id) {
        if (engine.acquire(false)) {
            engine.muteRemoteStream(id);
            engine.release();
        }
    }

    public void unmuteRemoteStream(long id) {
        if (engine.acquire(false)) {
            engine.unmuteRemoteStream(id);
            engine.release();
        }
    }

    /**
     * Treats any non-negative return from startChannelPlayout as success.
     */
    public boolean startRemoteStream(long id) {
        boolean result = false;
        if (engine.acquire(false)) {
            int ret = engine.startChannelPlayout(id);
            result = ret >= 0;
            engine.release();
        }
        return result;
    }

    public boolean stopRemoteStream(long id) {
        boolean result = false;
        if (engine.acquire(false)) {
            int ret = engine.stopChannelPlayout(id);
            result = ret >= 0;
            engine.release();
        }
        return result;
    }

    public void setPlayoutMute(boolean mute) {
        if (engine.acquire(false)) {
            engine.setPlayoutMute(mute);
            engine.release();
        }
    }

    public boolean isDtxEnabled() {
        boolean result = false;
        if (engine.acquire(false)) {
            result = engine.isDtxEnabled();
            engine.release();
        }
        return result;
    }

    public void setAecEnabled(boolean enabled) {
        if (engine.acquire(false)) {
            engine.setAecEnabled(enabled);
            engine.release();
        }
    }

    public boolean isNsEnabled() {
        boolean result = false;
        if (engine.acquire(false)) {
            result = engine.isNsEnabled();
            engine.release();
        }
        return result;
    }

    /**
     * The float volume is truncated toward zero, so 2.9 becomes 2. The method returns -1 in every
     * case, whatever the native side did.
     */
    public int setCaptureVolume(float vol) {
        if (engine.acquire(false)) {
            engine.adjustCapturedVolume((int) vol);
            engine.release();
        }
        return -1;
    }

    /**
     * Uses the same truncation as setCaptureVolume and likewise always returns -1.
     */
    public int setPlaybackVolume(float vol) {
        if (engine.acquire(false)) {
            engine.adjustPlaybackVolume((int) vol);
            engine.release();
        }
        return -1;
    }

    /**
     * Gives -1 unless mixing is active, and in that case the native engine is not queried at all.
     */
    public int getRemoteVolume(long id) {
        int vol = -1;
        if (mixing.isActive() && engine.acquire(false)) {
            vol = engine.getRemoteVolume(id);
            engine.release();
        }
        return vol;
    }

    public void pauseMixing() {
        if (engine.acquire(false)) {
            engine.pauseMixing();
            engine.release();
        }
    }

    public void resumeMixing() {
        if (engine.acquire(false)) {
            engine.resumeMixing();
            engine.release();
        }
    }

    public AudioConfigStats getAudioConfigStats() {
        AudioConfigStats stats = null;
        if (engine.acquire(false)) {
            stats = engine.fetchAudioConfigStats();
            engine.release();
        }
        return stats;
    }

    public AudioStats getAudioStats() {
        AudioStats stats = null;
        if (engine.acquire(false)) {
            stats = engine.fetchAudioStats();
            engine.release();
        }
        return stats;
    }

    /**
     * Channel 0 playout starts only when startPlayback returns 0. Its own result is ignored, and
     * the return value comes from startPlayback.
     */
    public int startAudioDevice() {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.startPlayback();
            if (ret == 0) {
                engine.startChannelPlayout(0L);
            }
            engine.release();
        }
        return ret;
    }

    /**
     * Channel 0 playout stops only after stopPlayback returns 0. The return value comes from
     * stopPlayback.
     */
    public int stopAudioDevice() {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.stopPlayback();
            if (ret == 0) {
                engine.stopChannelPlayout(0L);
            }
            engine.release();
        }
        return ret;
    }

    public int setMixingVolume(float vol) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setMixingPlaybackVolume(vol);
            engine.release();
        }
        return ret;
    }

    /**
     * On a native result of 0, channel 0 playout starts and mixing is marked active. That flag
     * allows getRemoteVolume and progress reporting.
     */
    public int startAudioMixing(String file, boolean playback, boolean replace, int count, float vol) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.startMixing(file, playback, replace, count, vol);
            if (ret == 0) {
                engine.startChannelPlayout(0L);
                mixing.start();
            }
            engine.release();
        }
        return ret;
    }

    /**
     * Clears the active flag only when the native stop returns 0. After a failure, mixing stays
     * marked active.
     */
    public int stopAudioMixing() {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.stopMixing();
            if (ret == 0) {
                engine.stopChannelPlayout(0L);
                mixing.stop();
            }
            engine.release();
        }
        return ret;
    }

    public int setMixingSendVolume(float vol) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setMixingSendVolume(vol);
            engine.release();
        }
        return ret;
    }

    public int seekMixing(long positionMs) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.seekMixing(positionMs);
            engine.release();
        }
        return ret;
    }

    public int startCapturedAudioPlayback() {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.startCapturedAudioPlayback();
            engine.release();
        }
        return ret;
    }

    public int stopCapturedAudioPlayback() {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.stopCapturedAudioPlayback();
            engine.release();
        }
        return ret;
    }

    public int setCapturedAudioPlaybackVolume(float vol) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setCapturedAudioPlaybackVolume(vol);
            engine.release();
        }
        return ret;
    }

    public int setExternalMixingStream(boolean localPlayback, boolean useExternal) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setExternalMixingStream(localPlayback, useExternal);
            engine.release();
        }
        return ret;
    }

    /**
     * Passes the caller's buffer, channel index, length and sample rate straight through and
     * returns the native result, or -1 when the engine cannot be acquired.
     */
    public int pushExternalMixingData(byte[] data, int channelIndex, int length, int sampleRate) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.pushExternalMixingData(data, channelIndex, length, sampleRate);
            engine.release();
        }
        return ret;
    }

    public boolean bindAVRecording(long uid, long recorderHandle) {
        boolean result = false;
        if (engine.acquire(false)) {
            result = engine.bindAVRecording(uid, recorderHandle);
            engine.release();
        }
        return result;
    }

    public boolean enableAudioRecording(long handle, boolean enable) {
        boolean result = false;
        if (engine.acquire(false)) {
            result = engine.enableAudioRecording(handle, enable);
            engine.release();
        }
        return result;
    }

    public void setAudioScenario(int scenario) {
        if (engine.acquire(false)) {
            engine.setAudioScenario(scenario);
            engine.release();
        }
    }

    public boolean setStreamWindow(long id, long wid) {
        boolean result = false;
        if (engine.acquire(false)) {
            result = engine.setStreamWindow(id, wid);
            engine.release();
        }
        return result;
    }

    public boolean setStreamEnabled(long id, boolean enable) {
        boolean result = false;
        if (engine.acquire(false)) {
            result = engine.setStreamEnabled(id, enable);
            engine.release();
        }
        return result;
    }

    public int subscribeStreams(long[] ids) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.subscribeStreams(ids);
            engine.release();
        }
        return ret;
    }

    public int setEchoMode(int mode) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setEchoMode(mode);
            engine.release();
        }
        return ret;
    }

    public int setDualMode(boolean hq, boolean md) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setDualMode(hq, md);
            engine.release();
        }
        return ret;
    }

    public int setSampleFormat(int format) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setSampleFormat(format);
            engine.release();
        }
        return ret;
    }

    /**
     * Pushes caller-supplied PCM directly into the engine, bypassing AudioSender and the frame
     * filter.
     */
    public int pushAudioData(byte[] data, int len, int sr, int ch) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.pushAudioData(data, len, sr, ch);
            engine.release();
        }
        return ret;
    }

    public int setOutputMode(int mode) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setOutputMode(mode);
            engine.release();
        }
        return ret;
    }

    public int setBitrate(int value) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setBitrate(value);
            engine.release();
        }
        return ret;
    }

    public int setChannelMode(int value) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setChannelMode(value);
            engine.release();
        }
        return ret;
    }

    public int setDumpEnabled(boolean value) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setDumpEnabled(value);
            engine.release();
        }
        return ret;
    }

    public int setNoiseLevel(int level) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setNoiseLevel(level);
            engine.release();
        }
        return ret;
    }

    public int setVadMode(int mode) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setVadMode(mode);
            engine.release();
        }
        return ret;
    }

    /**
     * Routes to the native setAgcMode2 entry point.
     */
    public int setAgcMode(int mode) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setAgcMode2(mode);
            engine.release();
        }
        return ret;
    }

    public int setHighPassEnabled(boolean value) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setHighPassEnabled(value);
            engine.release();
        }
        return ret;
    }

    public int setTypingDetect(boolean value) {
        int ret = -1;
        if (engine.acquire(false)) {
            ret = engine.setTypingDetect(value);
            engine.release();
        }
        return ret;
    }

    /**
     * Returns -700 when not ready and -501 when no sender exists, otherwise the sender's result.
     * The lock is held through readAudio, so the sender cannot be swapped or stopped in the middle
     * of a call.
     */
    public int sendFrame(byte[] frame, int len, int sr, int ch, int rotate, boolean loop) {
        int ret;
        synchronized (lock) {
            if (!ready) {
                ret = -700;
            } else {
                if (sender != null) {
                    ret = sender.sendCapturedFrame(frame, len, sr, ch, rotate, loop);
                } else {
                    ret = -501;
                }
            }
        }
        return ret;
    }

    /**
     * Recorder errors are forwarded as event code 2 with the message.
     */
    @Override
    public void onError(String msg) {
        if (listener != null) {
            listener.onEvent(2, msg);
        }
    }

    /**
     * Recorder warnings are forwarded as event code 3.
     */
    @Override
    public void onWarning(String msg) {
        if (listener != null) {
            listener.onEvent(3, msg);
        }
    }

    /**
     * Capture start is forwarded as event code 1 with "opening".
     */
    @Override
    public void onCaptureStarted() {
        if (listener != null) {
            listener.onEvent(1, "opening");
        }
    }

    /**
     * Capture stop is forwarded as event code 4 with "closed".
     */
    @Override
    public void onCaptureStopped() {
        if (listener != null) {
            listener.onEvent(4, "closed");
        }
    }

    /**
     * A capture reset is forwarded as event code 5 with "opened".
     */
    @Override
    public void onCaptureReset() {
        if (listener != null) {
            listener.onEvent(5, "opened");
        }
    }

    /**
     * Owns one AudioRecorder and pushes its frames into the native engine. It also accepts
     * externally supplied frames through sendCapturedFrame.
     */
    private class AudioSender implements AudioRecorder.AudioDataCallback {
        private final int mode;
        private AudioRecorder device;
        /**
         * compareAndSet on this flag makes start configure the device only once and stop tear it
         * down only once.
         */
        private AtomicBoolean running;
        private AudioFrame frame;
        /**
         * Makes the first captured frame's format get logged a single time.
         */
        private boolean firstFrame;

        AudioSender(boolean ready, int mode) {
            this.running = new AtomicBoolean(false);
            this.frame = new AudioFrame();
            this.firstFrame = true;
            this.mode = mode;
            // The factory may return null. In that case start returns false and sendCapturedFrame
            // returns -501.
            device = AudioRecorderFactory.createAudioRecorder(context, this, VoiceEngine.this, ready);
        }

        int getMode() {
            return mode;
        }

        public boolean start() {
            boolean result = true;
            if (this.running.compareAndSet(false, true)) {
                // With the network available, the rate comes from the stored codec config.
                // Otherwise it is the native input sample rate, which itself defaults to 16000.
                int sr = EngineState.networkAvailable ? config.sampleRate : getSampleRate();
                // When the sender is already running, this step is skipped and start returns true.
                result = device == null ? false : device.configure(getDeviceType(mode == 1), sr, getChannelCount());
            }
            return result;
        }

        public void stop() {
            // Only a true-to-false transition stops the device, so repeated stop calls do nothing.
            if (this.running.compareAndSet(true, false) && device != null) {
                device.stopRecording();
            }
        }

        public boolean isRunning() {
            return this.running.get();
        }

        /**
         * len is a byte count. samplesPerChannel is set to len/2 and the engine receives
         * samplesPerChannel*2 bytes, so 640 bytes become 320 samples and 640 bytes are passed on.
         */
        private void handleCapturedFrame(byte[] data, int len, int ch, int sr) {
            if (firstFrame) {
                Trace.info(TAG, "onFirstAudioFrameCaptured: len:" + len + ", sampleRate:" + sr + ", channels:" + ch);
                firstFrame = false;
            }

            // One AudioFrame is reused for every captured frame, so a listener must not keep a
            // reference to it past onRecordFrame.
            ByteBuffer buffer = frame.getData();
            ((Buffer) buffer).clear();
            // Throws BufferOverflowException if len exceeds the buffer's remaining space after
            // clear.
            buffer.put(data, 0, len);
            frame.setSamplesPerSec(sr);
            frame.setSamplesPerChannel(len / 2);
            frame.setChannels(ch);
            // With the filter off or no listener set, the frame goes straight to the engine
            // without calling the listener. With the filter on, a false return from onRecordFrame
            // drops the frame.
            if (!frameFilter.get() || listener == null || listener.onRecordFrame(frame)) {
                if (engine.acquire(false)) {
                    // The finally block releases the engine even if onRecordData throws.
                    try {
                        engine.onRecordData(buffer, frame.getSamplesPerChannel() * 2, 0, frame.getSamplesPerSec(), frame.getChannels(), 0);
                    } finally {
                        engine.release();
                    }
                }
            }
        }

        @Override
        public int onAudioData(byte[] data, int len, int sr, int ch, long ts) {
            if (!this.running.get()) {
                return -500;
            }
            // Computes the frame duration in milliseconds from 16-bit samples using integer
            // division. At 16000 Hz mono, 3200 bytes give 100 ms and are accepted, while 3232
            // bytes give 101 ms. A zero sr or ch throws ArithmeticException.
            int time = len * 1000 / (sr * ch * 2);
            if (time > 100) {
                return -600;        // 拉取数据长度过长
            }
            handleCapturedFrame(data, len, ch, sr);
            return 0;
        }

        /**
         * Hands externally supplied audio to the device's readAudio. It returns -500 when the
         * sender is not running and -501 when there is no device.
         */
        public int sendCapturedFrame(byte[] frame, int len, int sr, int ch, int rotate, boolean flip) {
            if (!this.running.get()) {
                return -500;
            }
            return device != null ? device.readAudio(frame, len, sr, ch, rotate, flip) : -501;
        }

    }

    /**
     * Read on every captured frame in handleCapturedFrame without taking the lock, which is why it
     * is atomic.
     */
    private AtomicBoolean frameFilter;

    /**
     * When set, each captured frame is offered to listener.onRecordFrame, which decides whether it
     * reaches the engine.
     */
    public void setFrameFilter(boolean filter) {
        Trace.info(TAG, "frame filter -> " + filter);
        frameFilter.set(filter);
    }

    public boolean isFrameFilterEnabled() {
        return frameFilter.get();
    }

    /**
     * Changes a static AudioRecorder setting, so the mute applies regardless of which engine
     * instance made the call.
     */
    public int setMicrophoneMute(boolean mute) {
        Trace.info(TAG, "setMicrophoneMute(" + mute + ")");
        return AudioRecorder.setMicrophoneMute(mute);
    }

    public boolean isMicrophoneMuted() {
        return AudioRecorder.isMicrophoneMuted();
    }

    /**
     * Passes native speaker level reports through unchanged. They are dropped when no listener is
     * set.
     */
    @Override
    public void onReportSpeaker(int total, long[] ids, int[] levels, int es) {
        if (listener != null) {
            listener.onChannelStats(total, ids, levels, es);
        }
    }

    /**
     * Forwards native mixing state events to the listener as audio state codes.
     */
    @Override
    public void onAudioMixingEvent(int event) {
        if (listener != null) {
            listener.onAudioState(event);
        }
    }

    @Override
    public void onAudioMixingProgress(long pos, long length) {
        // Listeners are notified only when shouldResync reports a change, not on every native
        // callback.
        boolean changed = mixing.shouldResync(pos, length);
        // The resync check runs even with no listener, so mixing's tracked position stays current.
        if (listener != null && changed) {
            listener.onMixingStateChanged(mixing);
        }
    }

    /**
     * Returns -1 when no transport was supplied, otherwise the transport's result for sending this
     * stream's native frame.
     */
    @Override
    public int onSendAudioFrame(long id, WrappedNativeAudioFrame frame) {
        int ret = -1;
        if (frameTransport != null) {
            ret = frameTransport.sendAudioFrame(id, frame);
        }
        return ret;
    }

    /**
     * Returns null when no transport was supplied, so the native side receives no frame for this
     * stream.
     */
    @Override
    public WrappedNativeAudioFrame onGetAudioFrame(long id, int sampleRate) {
        WrappedNativeAudioFrame frame = null;
        if (frameTransport != null) {
            frame = frameTransport.getAudioFrame(id, sampleRate);
        }
        return frame;
    }
}
