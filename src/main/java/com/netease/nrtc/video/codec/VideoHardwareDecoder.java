/*
 * Wraps an Android MediaCodec video decoder that native code drives. `init` and then `decode` run
 * on one thread: `decode` copies each compressed frame into a codec input buffer and queues that
 * frame's timestamp, start time and rotation in FIFO order. A separate output thread loops
 * dequeuing decoded buffers and pairs each one with the oldest queued input record. It then hands
 * the frame to native code, either as a byte buffer or, in surface mode, by rendering to the
 * SurfaceTexture and keeping the metadata until `onTextureFrameAvailable` fires. Frame size and
 * buffer layout are shared between the threads under `formatLock`, and the pending texture frame
 * under `frameLock`. Stopping clears `running`, and the output thread itself stops and releases
 * the codec before `releaseCodec` returns.
 */
package com.netease.nrtc.video.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import com.netease.nrtc.base.ArrayUtils;
import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.ThreadHelper;
import com.netease.nrtc.base.thread.HandlerTasks;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.video.gl.SurfaceTextureHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 *     A hardware video decoder backed by MediaCodec.
 * </p>
 * <p>
 *     Decoded frames are delivered to native code either as byte buffers or,
 *     when a SurfaceTextureHelper is given, as textures.
 * </p>
 */
@TargetApi(19)
@CalledByNative
public class VideoHardwareDecoder implements SurfaceTextureHelper.OnTextureFrameAvailableListener {
    // Maximum of wait time for dequeue input buffer, in us
    private static final long MAX_DEQUEUE_INPUT_BUFFER_TIME_US = 500000L;
    // How long to wait for the output thread to stop, in ms
    private static final long OUTPUT_THREAD_RELEASE_TIMEOUT_MS = 5000L;
    // How long to wait for the next output buffer from decoder, in us
    private static final long DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 100000L;

    /**
     * One record is queued per input frame on the decode thread, and the output thread polls them
     * in order. Each decoded buffer is therefore matched to the oldest outstanding input, which
     * relies on outputs arriving in input order.
     */
    private static class InputFrameInfo {
        // presentation timestamp of input frame
        final long presentationTimestampUs;
        // when the frame was queued for decoding, in ms
        final long decodeStartTimeMs;
        // rotation in degree
        final int rotation;

        InputFrameInfo(long presentationTimestampUs, long decodeStartTimeMs, int rotation) {
            this.presentationTimestampUs = presentationTimestampUs;
            this.decodeStartTimeMs = decodeStartTimeMs;
            this.rotation = rotation;
        }
    }

    // Meta data of one output frame
    private static class FrameMetadata {
        final int width;
        final int height;
        final int rotation;
        /**
         * Presentation time in microseconds, taken from the codec's BufferInfo; it is multiplied
         * by 1000 before it reaches native code.
         */
        final long timestamp;
        /**
         * Milliseconds from queueing the input to dequeuing its output.
         */
        final int decodeTime;
        /**
         * elapsedRealtimeNanos at the moment the buffer was released to the surface; used to
         * measure the wait until the texture callback.
         */
        final long queuedNs;

        FrameMetadata(int width, int height, int rotation, long timestamp, int decodeTime, long queuedNs) {
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.timestamp = timestamp;
            this.decodeTime = decodeTime;
            this.queuedNs = queuedNs;
        }
    }

    /**
     * Created in init, so every later check requires decode, reinitialize and initInternal to run
     * on the thread that called init.
     */
    private ThreadHelper.ThreadChecker threadChecker;
    /**
     * Created at the top of the output thread's run, so the checks in deliverDecodedFrame,
     * handleFormatChanged and handleError pin those methods to that thread.
     */
    private ThreadHelper.ThreadChecker outputThreadChecker;

    private Thread outputThread;
    private String codecName;
    private VideoCodecType codecType;
    private int colorFormat;
    private int width;
    private int height;
    /**
     * Stride and slice height start equal to width and height and are overwritten by format-change
     * events; read them only under formatLock.
     */
    private int stride;
    private int sliceHeight;
    /**
     * Becomes true once the first decoded frame is handled; after that a size change reported by
     * the codec is treated as an error.
     */
    private boolean outputStarted;
    /**
     * Reset to true on every (re)initialisation, so decode rejects input until a complete key
     * frame has been queued.
     */
    private boolean waitingForKeyFrame;
    private int decodeFlags;
    /**
     * A deque rather than a queue so that a failed queueInputBuffer can remove the record it just
     * added from the tail.
     */
    private final BlockingDeque<InputFrameInfo> pendingInputs;
    private MediaCodec codec = null;
    private Surface surface = null;
    private SurfaceTextureHelper surfaceTextureHelper = null;
    private final Object formatLock = new Object();
    /**
     * Volatile because the output thread polls it in its loop; cleared by releaseCodec or by
     * handleError.
     */
    private volatile boolean running = false;
    /**
     * Set on the output thread; releaseCodec reads and resets it after joining that thread.
     */
    private volatile Exception codecError = null;
    private final long traceId;

    /* STRICTLY synchronized on all operations of pending frame */
    private final Object frameLock = new Object();
    /**
     * Non-null means a frame was rendered to the surface and is waiting for its texture callback;
     * at most one such frame exists.
     */
    private FrameMetadata pendingFrame;

    /* Pointer to the native decoder object */
    private long nativeContext = 0;

    /**
     * Only stores configuration; no codec is created until init. A null flags value becomes 0
     * configure flags.
     */
    VideoHardwareDecoder(String codecName,  VideoCodecType codecType, int colorFormat, Integer flags, long nativeContext, long tid) {
        this.codecName = codecName;
        this.codecType = codecType;
        this.colorFormat = colorFormat;
        this.pendingInputs = new LinkedBlockingDeque<>();
        this.nativeContext = nativeContext;
        this.traceId = tid;
        decodeFlags = flags == null ? 0 : flags;
    }

    /**
     * Returns 0 on success and -1 if the codec cannot be created or configured. Passing a helper
     * selects texture output; passing null selects byte-buffer output.
     */
    @CalledByNative
    public int init(int width, int height, SurfaceTextureHelper surfaceTextureHelper) {
        threadChecker = new ThreadHelper.ThreadChecker();

        if (surfaceTextureHelper != null) {
            this.surfaceTextureHelper = surfaceTextureHelper;
            // The surface wraps the helper's SurfaceTexture, and whether it is null decides
            // between surface and byte-buffer mode in initInternal and release.
            this.surface = new Surface(surfaceTextureHelper.getSurfaceTexture());
            surfaceTextureHelper.startListening(this);
        }

        return initInternal(width, height);
    }

    /* Releases and creates the decoder again while decoding is running */
    private int reinitialize(int width, int height) {
        threadChecker.checkIsOnValidThread();

        // releaseCodec leaves the surface and helper in place, so the recreated codec renders into
        // the same surface.
        int result = releaseCodec();
        if (result != 0) {
            return result;
        }

        return initInternal(width, height);
    }

    private int initInternal(int newWidth, int newHeight) {
        threadChecker.checkIsOnValidThread();

        Trace.info("VideoHardwareDecoder", traceId, "init:" + newWidth + "x" + newHeight);

        // outputThread is non-null while a codec is active; releaseCodec clears it, so init must
        // follow a release.
        if (outputThread != null) {
            Trace.error("VideoHardwareDecoder", traceId, "initDecodeInternal called while the codec is already running");
            return -1;
        }

        width = newWidth;
        height = newHeight;
        // Until the codec reports its real buffer layout, the rows are assumed to be tightly
        // packed at the frame size.
        stride = newWidth;
        sliceHeight = newHeight;

        outputStarted = false;
        waitingForKeyFrame = true;

        // A null result means the named codec could not be created; nothing has been started, so
        // returning is enough.
        codec= VideoCodecHelper.createCodec(codecName);
        if (codec == null) {
            return -1;
        }

        try {
            MediaFormat format = MediaFormat.createVideoFormat(codecType.mimeType(), newWidth, newHeight);

            // byte buffer output needs an explicit color format
            if (surface == null) {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            }

            Trace.info("VideoHardwareDecoder", traceId, "configure surface: " + (surface != null) + ",flag:" + decodeFlags + ",format:" + format.toString());
            codec.configure(format, surface, null, decodeFlags);
            codec.start();
        } catch (IllegalStateException e) {
            Trace.error("VideoHardwareDecoder", traceId,"initDecode failed:" + e);
            codec.release();
            codec = null;
            release();
            return -1;
        }

        // Set before the thread starts so that its while loop does not exit on the first check.
        running = true;
        outputThread = createOutputThread();
        outputThread.start();

        Trace.debug("VideoHardwareDecoder", traceId, "initDecodeInternal done");
        return 0;
    }

    @CalledByNative
    public int release() {
        Trace.debug("VideoHardwareDecoder", traceId, "release");

        int result = releaseCodec();
        if (surface != null) {
            surface.release();
            surface = null;
            // init sets surface and surfaceTextureHelper together, so the helper is non-null
            // whenever surface is.
            surfaceTextureHelper.stopListening();
            surfaceTextureHelper = null;
        }

        synchronized (frameLock) {
            pendingFrame = null;
        }

        pendingInputs.clear();

        return result;
    }

    /**
     * Clearing running makes the output thread leave its loop and stop and release the codec
     * itself, and this method waits up to 5 s for that. It returns -6 on timeout, -1 if the output
     * thread recorded an error, and 0 otherwise. The finally block clears codec and outputThread
     * in every case, including timeout.
     */
    private int releaseCodec() {
        if (!running) {
            Trace.debug("VideoHardwareDecoder", traceId, "release: Decoder is not running.");
            return 0;
        }

        try {
            running = false;
            if (!HandlerTasks.joinThread(outputThread, OUTPUT_THREAD_RELEASE_TIMEOUT_MS)) {
                Trace.error("VideoHardwareDecoder", traceId, "Media decoder release timeout");
                return -6;
            }

            if (codecError != null) {
                Trace.error("VideoHardwareDecoder", "Media decoder release error:" + new RuntimeException(codecError));
                codecError = null;
                return -1;
            }

            return 0;
        } finally {
            codec = null;
            outputThread = null;
        }
    }

    /**
     * Returns 0 when the frame is queued, 1 when it is rejected (no data, or not a complete key
     * frame while one is required), -7 without a codec, and -1 on codec failures. A nonzero result
     * from reinitialize is passed through.
     */
    @CalledByNative
    public int decode(ByteBuffer data, int size, int width, int height, boolean keyFrame, boolean completeFrame, int rotation, long timestampNs) {
        threadChecker.checkIsOnValidThread();

        if (codec == null) {
            Trace.debug("VideoHardwareDecoder", traceId, "decode uninitalized, codec: " + codecName);
            return -7;
        }

        if (data == null) {
            Trace.error("VideoHardwareDecoder", traceId, "decode() - no input data");
            return 1;
        }

        // reconfig if necessary
        int curWidth;
        int curHeight;
        synchronized (formatLock) {
            curWidth = this.width;
            curHeight = this.height;
        }

        // Reconfigures only when the caller gives a positive area that differs from the current
        // size. For example, a codec configured for 640x480 that receives a 1280x720 frame is
        // released and recreated before the frame is queued. The size is read under formatLock
        // because the output thread may have updated it from a format change.
        if (width * height > 0 && (width != curWidth || height != curHeight)) {
            int result = reinitialize(width, height);
            if (result != 0) {
                return result;
            }
        }

        // After a (re)initialisation the first frame must be both a key frame and complete, or it
        // is refused with 1.
        if (waitingForKeyFrame) {
            if (!keyFrame) {
                Trace.error("VideoHardwareDecoder", traceId, "decode() - key frame required first");
                return 1;
            }
            if (!completeFrame) {
                Trace.error("VideoHardwareDecoder", traceId, "decode() - complete frame required first");
                return 1;
            }
        }

        int index;
        try {
            // Blocks for up to 0.5 s waiting for a free input buffer.
            index = codec.dequeueInputBuffer(MAX_DEQUEUE_INPUT_BUFFER_TIME_US);
        } catch (IllegalStateException e) {
            Trace.error("VideoHardwareDecoder", traceId, "dequeueInputBuffer failed:" + e);
            return -1;
        }

        // A negative index means the wait expired with no input buffer free.
        if (index < 0) {
            Trace.error("VideoHardwareDecoder", traceId, "decode() - no HW buffers available; decoder falling behind");
            return -1;
        }

        ByteBuffer buffer;
        try {
            // getInputBuffer exists from API 21; older releases index into the input buffer array.
            if (BuildVersionChecks.isAtLeastLollipop()) {
                buffer = codec.getInputBuffer(index);
            } else {
                buffer = codec.getInputBuffers()[index];
            }
        } catch (IllegalStateException e) {
            Trace.error("VideoHardwareDecoder", traceId, "getInputBuffers failed:" + e);
            return -1;
        }

        if (buffer == null || buffer.capacity() < size) {
            Trace.error("VideoHardwareDecoder", traceId, "decode() - HW buffer too small");
            return -1;
        }

        // feed the data to input buffer of codec
        buffer.put(data);
        ((Buffer) buffer).position(0);
        ((Buffer) buffer).limit(size);


        // MediaCodec takes microseconds; for example, 33,366,000 ns becomes 33,366 us.
        final long presentationTimeUs = TimeUnit.NANOSECONDS.toMicros(timestampNs);
        // The record is queued before the input is submitted, so it is already present when the
        // output thread dequeues the matching frame.
        pendingInputs.offer(new InputFrameInfo(presentationTimeUs, SystemClock.elapsedRealtime(), rotation));

        try {
            codec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
        } catch (IllegalStateException e) {
            Trace.error("VideoHardwareDecoder", traceId, "queueInputBuffer failed:" + e);
            // Removes the record added just above, so the FIFO pairing stays aligned with what the
            // codec actually received.
            pendingInputs.pollLast();
            return -1;
        }

        // Cleared only after a successful submit, so a failed first key frame keeps the
        // requirement in force.
        if (waitingForKeyFrame) {
            waitingForKeyFrame = false;
        }

        return 0;
    }

    private Thread createOutputThread() {
        return new Thread("hw_v_decode_output") {
            @Override
            public void run() {
                outputThreadChecker = new ThreadHelper.ThreadChecker();
                while (running) {
                    deliverDecodedFrame();
                }
                // The codec is stopped and released on this thread after the loop, so it is never
                // released while dequeueOutputBuffer is in progress here.
                releaseOnOutputThread();
            }
        };
    }

    /**
     * Each call waits up to 100 ms for output. A timeout or other negative code is logged and the
     * loop simply calls again, while a format change updates the shared layout before any frame of
     * that format is handled.
     */
    private void deliverDecodedFrame() {
        outputThreadChecker.checkIsOnValidThread();
        int index;

        try {
            final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            index = codec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);

            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                handleFormatChanged(codec.getOutputFormat());
            } else if (index < 0) {
                Trace.debug("VideoHardwareDecoder", traceId, "dequeueOutputBuffer returned " + index);
            } else {
                // fetch the input frame info dequeued in pair
                InputFrameInfo inFrame = pendingInputs.poll();

                int decodeTime = 0;
                int rotation = 0;
                if (inFrame != null) {
                    // For example, queued at 1000 ms elapsed and dequeued at 1035 ms gives 35.
                    decodeTime = (int) (SystemClock.elapsedRealtime() - inFrame.decodeStartTimeMs);
                    rotation = inFrame.rotation;
                }

                // From here on, handleFormatChanged treats a size change as an error.
                outputStarted = true;

                // deliver the output frame to sink
                if (surfaceTextureHelper != null) {
                    storePendingTextureFrame(index, info, rotation, decodeTime);
                } else {
                    deliverByteFrame(index, info, rotation, decodeTime);
                }
            }
        } catch (IllegalStateException e) {
            // The error is only logged; running stays true, so the loop keeps polling.
            Trace.error("VideoHardwareDecoder", traceId, "deliverDecodedFrame failed: " + e);
        }
    }

    /**
     * Snapshots the layout under formatLock, checks that the buffer is large enough, and passes a
     * slice of the codec's output memory to native code. The buffer is released back to the codec
     * only after the native call returns, because the slice shares that memory.
     */
    private void deliverByteFrame(int index, MediaCodec.BufferInfo info, int rotation, int decodeTime) {
        int curWidth;
        int curHeight;
        int curStride;
        int curSliceHeight;

        synchronized (formatLock) {
            curWidth = width;
            curHeight = height;
            curStride = stride;
            curSliceHeight = sliceHeight;
        }

        // A 4:2:0 frame of w x h needs w*h*3/2 bytes; for example, 640x480 needs 460,800.
        if (info.size < curWidth * curHeight * 3 / 2) {
            Trace.error("VideoHardwareDecoder", traceId, "Insufficient output buffer size: " + info.size);
            return;
        }

        /*
         * The reported stride can be larger than the buffer actually holds,
         * so derive the stride from the buffer size in that case.
         */
        if (info.size < curStride * curHeight * 3 /2 && curSliceHeight == curHeight && curStride > curWidth) {
            // For example, with width 640, height 480, reported stride 704, slice height 480 and
            // info.size 460,800: 704*480*3/2 = 506,880 exceeds the size, so the stride becomes
            // 460,800*2/(480*3) = 640.
            curStride = info.size * 2 / (curHeight * 3);
        }

        ByteBuffer buffer;
        try {
            if (BuildVersionChecks.isAtLeastLollipop()) {
                buffer = codec.getOutputBuffer(index);
            } else {
                buffer = codec.getOutputBuffers()[index];
            }

            if (buffer == null) {
                return;
            }
        } catch (IllegalStateException e) {
            Trace.error("VideoHardwareDecoder", traceId, "getOutputBuffers failed:" + e);
            return;
        }

        ((Buffer) buffer).position(info.offset);
        ((Buffer) buffer).limit(info.offset + info.size);
        // The slice starts at info.offset and spans exactly info.size bytes, so native code sees
        // the frame from position 0.
        buffer = buffer.slice();

        // Microseconds back to the nanoseconds native code expects.
        final long presentationTimeNs = info.presentationTimeUs * 1000;
        nativeOnDecodedByteFrame(nativeContext, buffer, colorFormat, curStride, curSliceHeight, curWidth, curHeight,
                presentationTimeNs, rotation, decodeTime);
        // false because byte-buffer mode has no surface to render to.
        codec.releaseOutputBuffer(index, false);
    }

    /**
     * Keeps at most one frame in flight to the texture. The metadata is stored and the buffer is
     * rendered under the same lock, so onTextureFrameAvailable, which fires later on the helper's
     * thread, always finds metadata for the rendered frame.
     */
    private void storePendingTextureFrame(int index, MediaCodec.BufferInfo info, int rotation, int decodeTime) {
        int curWidth;
        int curHeight;
        synchronized (formatLock) {
            curWidth = width;
            curHeight = height;
        }

        synchronized (frameLock) {
            // While the previous texture has not been consumed, the new buffer is released without
            // rendering, so that frame is dropped.
            if (pendingFrame != null) {
                // another frame is processing, drop the incoming one on the fly
                codec.releaseOutputBuffer(index, false);
            } else {
                pendingFrame = new FrameMetadata(curWidth, curHeight, rotation, info.presentationTimeUs, decodeTime, SystemClock.elapsedRealtimeNanos());
                // true renders the buffer to the surface, which later triggers the texture
                // callback.
                codec.releaseOutputBuffer(index, true);
            }
        }
    }

    @Override
    public void onTextureFrameAvailable(final int oesTextureId, float[] transformMatrix, long timestampNs) {
        int width;
        int height;
        int rotation;
        int decodeTime;
        long presentationTimeNs;
        int queueDelayUs;

        synchronized (frameLock) {
            if (pendingFrame == null) {
                throw new IllegalStateException("Rendered texture metadata was null in onTextureFrameAvailable.");
            }

            width = pendingFrame.width;
            height = pendingFrame.height;
            rotation = pendingFrame.rotation;
            decodeTime = pendingFrame.decodeTime;
            // The stored value is in microseconds; multiplying by 1000 gives nanoseconds.
            presentationTimeNs = pendingFrame.timestamp * 1000;

            // the delay applies to current decoding only
            queueDelayUs = (int) TimeUnit.NANOSECONDS.toMicros(SystemClock.elapsedRealtimeNanos() - pendingFrame.queuedNs);

            // in preparation for next decoded frame
            pendingFrame = null;
        }

        // Called outside frameLock, so the output thread can store the next frame's metadata
        // meanwhile.
        nativeOnDecodedTextureFrame(nativeContext, oesTextureId, transformMatrix, width, height, presentationTimeNs, rotation, decodeTime, queueDelayUs);
    }

    /**
     * Recomputes the visible size, the byte-buffer color format and the buffer layout from a new
     * output format. A size change after output has started, or an unsupported color format, calls
     * handleError, which ends the output loop.
     */
    private void handleFormatChanged(MediaFormat newFormat) {
        outputThreadChecker.checkIsOnValidThread();
        Trace.debug("VideoHardwareDecoder", traceId, "Format changed:" + newFormat.toString());

        int newWidth;
        int newHeight;
        // crop rect, see MediaFormat for more about crop
        if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")
                && newFormat.containsKey("crop-bottom") && newFormat.containsKey("crop-top")) {
            // Crop bounds are inclusive; for example, left 0 and right 1279 give a width of 1280.
            newWidth = newFormat.getInteger("crop-right") + 1 - newFormat.getInteger("crop-left");
            newHeight = newFormat.getInteger("crop-bottom") + 1 - newFormat.getInteger("crop-top");
        } else {
            newWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
            newHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
        }


        synchronized (formatLock) {
            // Before the first output frame the size may change freely. Afterwards handleError
            // stops the loop, and the next releaseCodec reports -1.
            if (outputStarted && (width != newWidth || height != newHeight )) {
                handleError(new RuntimeException("Unexpected size change. Configured " + width + "x" + height + ". New " + newWidth + "x" + newHeight));
                return;
            }

            width = newWidth;
            height = newHeight;
        }


        // applies only to byte buffer decoding
        if (surfaceTextureHelper == null && newFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            // Only the output thread writes and reads this field while it runs, so it is not
            // guarded by formatLock.
            colorFormat = newFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
            Trace.info("VideoHardwareDecoder", traceId, "Color: 0x" + Integer.toHexString(colorFormat));
            if (!isColorFormatSupported(colorFormat)) {
                handleError(new IllegalStateException("Unsupported color format: "+ colorFormat));
                return;
            }
        }

        // physical buffer layout
        synchronized (formatLock) {
            // Both keys are optional; when one is absent, the previous value is kept.
            if (newFormat.containsKey("stride")) {
                stride = newFormat.getInteger("stride");
            }
            if (newFormat.containsKey("slice-height")) {
                sliceHeight = newFormat.getInteger("slice-height");
            }

            Trace.info("VideoHardwareDecoder", traceId, "Frame stride and slice height: " + stride + " x " + sliceHeight);
            // Clamps the layout to at least the frame size; for example, a reported stride of 0
            // becomes the width.
            stride = Math.max(width, stride);
            sliceHeight = Math.max(height, sliceHeight);
        }
    }

    /**
     * Runs once after the loop ends. A stop failure is only logged, while a release failure is
     * stored in codecError so that releaseCodec returns -1.
     */
    private void releaseOnOutputThread() {
        outputThreadChecker.checkIsOnValidThread();

        Trace.debug("VideoHardwareDecoder", traceId, "Releasing MediaCodec on output thread");

        try {
            codec.stop();
        } catch (Exception e) {
            Trace.error("VideoHardwareDecoder", traceId, "Media decoder stop failed:" + e);
        }

        try {
            codec.release();
        } catch (Exception e) {
            Trace.error("VideoHardwareDecoder", traceId, "Media decoder release failed:" + e);
            codecError = e;
        }

        Trace.debug("VideoHardwareDecoder", traceId, "Release on output thread done");
    }

    /**
     * Clearing running makes the loop exit after the current iteration and release the codec. The
     * error is reported only when releaseCodec next runs.
     */
    private void handleError(Exception e) {
        outputThreadChecker.checkIsOnValidThread();
        running = false;
        codecError = e;
    }

    private boolean isColorFormatSupported(int colorFormat) {
        return ArrayUtils.contains(VideoCodecHelper.supportedColorFormats, colorFormat);
    }

    /**
     * Both native callbacks receive nativeContext as their first argument to identify the native
     * decoder.
     */
    @CalledByNative
    private static native void nativeOnDecodedByteFrame(long nativeObject, ByteBuffer buffer, int format,
                                                        int stride, int sliceHeight,
                                                        int width, int height, long timestampNs,
                                                        int rotation, int decodeTime);

    @CalledByNative
    private static native void nativeOnDecodedTextureFrame(long nativeObject, int oesTextureId,
                                                           float[] transformMatrix,
                                                           int width, int height,
                                                           long timestampNs, int rotation,
                                                           int decodeTime, int queueTime);
}
