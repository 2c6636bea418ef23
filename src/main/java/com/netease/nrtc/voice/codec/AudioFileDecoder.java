/*
 * Decodes the first usable audio track of a file into raw PCM frames for native callers by pairing
 * a MediaExtractor with a MediaCodec. Setup happens in prepare, either on the caller's thread
 * through initBlock or on a new thread through initUnblock. status moves from IDLE to PREPARING
 * and then to READY or ERROR, and release returns it to IDLE, which is the only state from which
 * init is accepted. Each decodeFrame call first runs seeks that were queued on taskQueue, then
 * feeds at most one input sample and drains at most one output buffer. When isOutputReady is true,
 * getOutputBuffer holds that frame, and the next frame overwrites it.
 */
package com.netease.nrtc.voice.codec;

import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.base.annotation.IntDef;
import com.netease.nrtc.settings.AudioSettingKeys;
import com.netease.nrtc.settings.AudioSettings;
import com.netease.nrtc.utility.MainThreadTaskQueue;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 音频解码
 */
@CalledByNative
public class AudioFileDecoder {
    /**
     * Created and started by prepare for the chosen track; null before that and after release.
     */
    private MediaCodec codec;
    private MediaExtractor extractor;
    /**
     * Format of the last track examined in prepare, which is the decoded track once a codec is
     * configured; the getters read it.
     */
    private MediaFormat format;
    /**
     * Holds deferred seek work that decodeFrame drains through runPending before it touches the
     * codec.
     */
    private MainThreadTaskQueue taskQueue;
    /**
     * Set once the extractor has no more samples; from then on no input buffers are queued.
     */
    private boolean inputEnded = false;
    /**
     * Set when the codec emits a buffer flagged end of stream; decodeFrame then returns false.
     */
    private boolean outputEnded = false;
    /**
     * True only after a decodeFrame call that copied a frame; cleared at the start of every output
     * step.
     */
    private boolean outputReady = false;
    /**
     * Direct buffer reused across frames and reallocated only when a frame exceeds its capacity.
     */
    private ByteBuffer outputBuffer;

    /**
     * getStatus returns these values as they are, so their numbers are what native callers see.
     */
    private static final int STATUS_IDLE = -2;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_READY = 0;
    private static final int STATUS_ERROR = -1;

    @IntDef({
            STATUS_IDLE,
            STATUS_PREPARING,
            STATUS_READY,
            STATUS_ERROR
    })
    private int status = STATUS_IDLE;

    /**
     * 准备解码器，可阻塞当前线程
     * @param file 一个已存在的文件
     * @return true-初始化成功，false-初始化失败
     */
    @CalledByNative
    public boolean initBlock(File file) {
        // A second init without an intervening release is refused here.
        if (status != STATUS_IDLE) {
            return false;
        }
        if (!file.exists()) {
            Trace.error("AudioFileDecoder", "init audio decoder error, file is not exists!");
            return false;
        }
        // prepare runs synchronously, so the outcome is read back from status rather than from its
        // return value.
        prepare(file.getAbsolutePath());
        return status == STATUS_READY;
    }

    /**
     * 准备解码器，该方法是异步的，即不阻塞当前方法，先return true
     * @param filePath 文件路径
     * @return true-已开始初始化，false-初始化失败
     */
    @CalledByNative
    public boolean initUnblock(String filePath) {
        if (status != STATUS_IDLE) {
            return false;
        }
        if (StringUtils.isEmpty(filePath)) {
            Trace.error("AudioFileDecoder", "init audio decoder error, path is empty!");
            return false;
        }
        // Returns before preparation finishes; the caller polls getStatus until it reads READY or
        // ERROR.
        runInBackground(() -> prepare(filePath));
        return true;
    }

    private void runInBackground(Runnable runnable) {
        new Thread(runnable, "audio_file_decoder_prepare").start();
    }

    private boolean prepare(String file) {
        // Set before any work; every failure path falls through to ERROR at the end.
        status = STATUS_PREPARING;
        try {
            taskQueue = new MainThreadTaskQueue();
            extractor = new MediaExtractor();
            extractor.setDataSource(file);
            int trackCount = extractor.getTrackCount();
            // Deselects every track so that readSampleData only returns samples from the one track
            // selected below.
            for (int i = 0; i < trackCount; i++) {
                extractor.unselectTrack(i);
            }
            // Optional setting; any mime type listed there is skipped even when it is audio.
            List<String> excludedMimes = null;
            if (AudioSettings.has(AudioSettingKeys.EXCLUDED_MIME_TYPES)) {
                excludedMimes = AudioSettings.getList(AudioSettingKeys.EXCLUDED_MIME_TYPES);
            }
            for (int i = 0; i < trackCount; i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (!mime.contains("audio/")) {
                    continue;
                }
                if (excludedMimes != null && excludedMimes.contains(mime)) {
                    continue;
                }
                extractor.selectTrack(i);
                // From Lollipop on, asks MediaCodecList for a decoder that supports this exact
                // format; when none is found, codec stays null and the type-based lookup below
                // runs.
                if (BuildVersionChecks.isAtLeastLollipop()) {
                    MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
                    String codecName = mcl.findDecoderForFormat(format);
                    if (StringUtils.isNotEmpty(codecName)) {
                        codec = MediaCodec.createByCodecName(codecName);
                        Trace.info("AudioFileDecoder", "create codec by name: " + codecName);
                    }
                }
                if (codec == null) {
                    codec = MediaCodec.createDecoderByType(mime);
                    Trace.info("AudioFileDecoder", "create codec by type: " + mime);
                }
                // The first audio track that yields a codec wins, and break ends the search.
                if (codec != null) {
                    codec.configure(format, null, null, 0);
                    Trace.info("AudioFileDecoder", "configure codec:" + format.toString());
                    break;
                }
            }
            // With no usable track, codec stays null and status ends as ERROR.
            if (codec != null) {
                codec.start();
                status = STATUS_READY;
                return true;
            }
        } catch (Exception e) {
            Trace.error("AudioFileDecoder", "init audio decoder exception, " + e.getMessage());
            // release sets status to IDLE, but execution continues below and ends with ERROR.
            release();
        }
        status = STATUS_ERROR;
        return false;
    }

    /**
     * 释放解码器
     */
    @CalledByNative
    public void release() {
        Trace.info("AudioFileDecoder", "release file decoder");
        try {
            if (codec != null) {
                // MediaCodec.getName needs API 18, so older devices log without the name.
                if (BuildVersionChecks.isAtLeastJellyBeanMr2()) {
                    Trace.info("AudioFileDecoder", "release codec:" + codec.getName());
                } else {
                    Trace.info("AudioFileDecoder", "release codec");
                }
                codec.stop();
                codec.release();
                codec = null;
            }
        } catch (Exception e) {
            Trace.error("AudioFileDecoder", "release MediaCodec exception:" + e.getMessage());
        }
        // The extractor is released even if stopping the codec threw, because that try block is
        // separate.
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (taskQueue != null) {
            taskQueue.release();
        }
        format = null;
        inputEnded = false;
        outputEnded = false;
        outputReady = false;
        // Back to IDLE so that initBlock or initUnblock can be called again.
        status = STATUS_IDLE;
    }

    @CalledByNative
    public int getChannelCount() {
        return format == null ? -1 : format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    @CalledByNative
    public int getSampleRate() {
        return format == null ? -1 : format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }

    @CalledByNative
    public long getDurationUs() {
        return format == null ? -1L : format.getLong(MediaFormat.KEY_DURATION);
    }

    @CalledByNative
    public long getCurrentUs() {
        // MediaExtractor reports -1 here once no samples remain.
        return extractor == null ? -1L : extractor.getSampleTime();
    }

    @CalledByNative
    public void rewind() {
        // The flags reset immediately, while the seek itself only runs at the next decodeFrame.
        seekTo(0);
        inputEnded = false;
        outputEnded = false;
        outputReady = false;
    }

    @CalledByNative
    public boolean seekTo(long us) {
        if (!isReady()) {
            return false;
        }
        // Deferred to decodeFrame; flush drops buffers queued before the seek, and
        // SEEK_TO_NEXT_SYNC lands on the first sync sample at or after us.
        taskQueue.post(() -> {
            extractor.seekTo(us, MediaExtractor.SEEK_TO_NEXT_SYNC);
            codec.flush();
        });
        // true means the seek was queued, not that it has happened.
        return true;
    }

    @CalledByNative
    public int getStatus() {
        return status;
    }

    @CalledByNative
    public boolean isOutputReady() {
        return outputReady;
    }

    @CalledByNative
    public ByteBuffer getOutputBuffer() {
        return outputBuffer;
    }

    private boolean isReady() {
        return status == STATUS_READY;
    }

    /**
     * 将输入数据进行解码
     * @return true-未到文件末尾，false-解码结束或解码器未就绪
     */
    @CalledByNative
    public boolean decodeFrame() {
        if (!isReady()) {
            return false;
        }
        // Pending seeks run first so that this call already reads from the new position.
        taskQueue.runPending();
        if (!inputEnded) {
            // A timeout of 0 means no wait: when no input buffer is free, input is skipped for
            // this call.
            int inputBufferIndex = codec.dequeueInputBuffer(0);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer;
                if (BuildVersionChecks.isAtLeastLollipop()) {
                    inputBuffer = codec.getInputBuffer(inputBufferIndex);
                } else {
                    inputBuffer = codec.getInputBuffers()[inputBufferIndex];
                }
                assert inputBuffer != null;
                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                // At the end, readSampleData gives -1; an empty buffer is still queued so the
                // codec receives the end-of-stream flag.
                if (sampleSize <= 0) {
                    inputEnded = true;
                    sampleSize = 0;
                }
                long presentationTimeUs;
                presentationTimeUs = extractor.getSampleTime();
                int sampleFlags = extractor.getSampleFlags();
                if (inputEnded) {
                    sampleFlags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                }
                codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, sampleFlags);
                extractor.advance();
            } else {
                Trace.verbose("AudioFileDecoder", "decoder dequeue input buffer error : " + inputBufferIndex);
            }
        }

        if (!outputEnded) {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            // Cleared on every call, so a stale frame is never reported as new.
            outputReady = false;
            switch (outputBufferIndex) {
                // These three info codes carry no frame; outputReady stays false and the caller
                // simply calls again.
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    Trace.info("AudioFileDecoder", "decode:INFO_OUTPUT_FORMAT_CHANGED");
                    Trace.info("AudioFileDecoder", "decode output new format:" + codec.getOutputFormat().toString());
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    Trace.verbose("AudioFileDecoder", "decode:INFO_TRY_AGAIN_LATER");
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Trace.verbose("AudioFileDecoder", "decode:INFO_OUTPUT_BUFFERS_CHANGED");
                    break;
                default:
                    if (outputBufferIndex >= 0) {
                        // The end-of-stream buffer is still copied because it can carry the last
                        // samples.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                            outputEnded = true;
                        }
                        if (BuildVersionChecks.isAtLeastLollipop()) {
                            // From Lollipop on, getOutputBuffer returns a view limited to valid
                            // data; older APIs give the whole buffer, so bufferInfo.size bounds
                            // the copy.
                            copyOutput(codec.getOutputBuffer(outputBufferIndex));
                        } else {
                            copyOutput(codec.getOutputBuffers()[outputBufferIndex], bufferInfo.size);
                        }
                        // Returned to the codec after copying; false because no surface is
                        // rendered.
                        codec.releaseOutputBuffer(outputBufferIndex, false);
                        outputReady = true;
                    } else {
                        Trace.error("AudioFileDecoder", "decoder dequeue output buffer error : " + outputBufferIndex);
                    }
                    break;
            }
        }
        // Stays true until end of stream, including calls that produced no frame.
        return !outputEnded;
    }

    private void copyOutput(ByteBuffer buffer) {
        // Capacity only grows: frames of 4096 and then 8192 bytes cause one reallocation to 8192,
        // and a later 4096-byte frame reuses it with limit 4096.
        if (outputBuffer == null || outputBuffer.capacity() < buffer.limit()) {
            if (outputBuffer != null) {
                ((Buffer) outputBuffer).clear();
                outputBuffer = null;
            }
            outputBuffer = ByteBuffer.allocateDirect(buffer.limit());
        }
        ((Buffer) outputBuffer).position(0);
        ((Buffer) outputBuffer).limit(buffer.limit());
        // Copies from buffer's position to its limit; afterwards outputBuffer's position equals
        // its limit, and the frame fills bytes 0 to that limit.
        outputBuffer.put(buffer);
    }

    private void copyOutput(ByteBuffer buffer, int limit) {
        if (outputBuffer == null || outputBuffer.capacity() < limit) {
            if (outputBuffer != null) {
                ((Buffer) outputBuffer).clear();
                outputBuffer = null;
            }
            outputBuffer = ByteBuffer.allocateDirect(limit);
        }
        ((Buffer) outputBuffer).position(0);
        ((Buffer) outputBuffer).limit(limit);
        ((Buffer) buffer).limit(limit);
        outputBuffer.put(buffer);
    }
}
