/*
 * Records local audio and per-user audio/video into a native recorder, and watches free external
 * storage while it is active. init creates the native instance and keeps the control and listener.
 * The start and stop methods bind or unbind the native handle through AvRecordingControl and ask
 * native code to flush what was recorded. dispose2 stops every recording, destroys the native
 * instance and clears state. All public entry points take the same lock and check initialized
 * first. Native code reports finished recordings through the two private completion methods, which
 * forward them to the listener.
 */
package com.netease.nrtc.rec.impl;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.netease.nrtc.base.BuildVersionChecks;
import com.netease.nrtc.base.JniUtils;
import com.netease.nrtc.base.Preconditions;
import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.rec.LocalRecorder;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@CalledByNative
public class RecEngine implements LocalRecorder {

    // 磁盘空间检测间隔
    private static final long DISK_CHECK_INTERVAL = 1000;
    // 磁盘剩余空间报警阈值
    private static final long DISK_THRESHOLD_WARNING_SIZE = 20 * 1024 * 1024;

    private static final String TAG = "RecordEngine";

    private long nativeHandle;//native实例句柄
    private RecordingListener listener;
    /**
     * Bound to the looper of the thread that constructs the engine, so disk checks run on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private AvRecordingControl avControl;
    /**
     * Holds users whose recorder is bound; a uid is added only after bindAVRecorder succeeds and
     * removed on stop.
     */
    private Set<Long> avRecordingUids; //uid
    private boolean audioRecording;
    private boolean initialized = false;
    private final Object lock = new Object();

    public RecEngine() {
        Trace.debug(TAG, "ctor");
        avRecordingUids = new HashSet<>();
        audioRecording = false;
    }

    @Override
    public boolean init(AvRecordingControl control, RecordingListener listener, String logPath) {
        // Fast path outside the lock: a second init returns true without checking the new
        // arguments and keeps the first control and listener.
        if (initialized) {
            Trace.warn(TAG, "local record is already initialized");
            return true;
        }

        Trace.info(TAG, "init local recorder, file path:"+logPath);

        Preconditions.checkArgument(control != null);
        Preconditions.checkArgument(StringUtils.isNotEmpty(logPath));

        // Rechecks under the lock so that two threads racing past the fast path create only one
        // native instance.
        synchronized (lock) {
            if (initialized) {
                Trace.warn(TAG, "local record is already initialized");
            } else {
                this.avControl = control;
                this.listener = listener;
                // True only on Jelly Bean MR2 or later when findLibrary returns an empty path for
                // nrtc_mp4v2.
                boolean withMp4File = (BuildVersionChecks.isAtLeastJellyBeanMr2()
                        && StringUtils.isEmpty(JniUtils.findLibrary("nrtc_mp4v2")));
                nativeHandle = create(logPath, withMp4File);
                // A zero handle leaves the engine uninitialized, skips Trace.acquire and the disk
                // checker, and makes init return false.
                initialized = (nativeHandle != 0);
                if (initialized) {
                    Trace.acquire();

                    // 启动磁盘检测
                    handler.postDelayed(diskSpaceChecker, DISK_CHECK_INTERVAL);
                }
            }

            return initialized;
        }
    }

    @Override
    public void dispose2() {
        Trace.info(TAG, "dispose local recorder");
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return;
            }

            // 停止磁盘检测
            handler.removeCallbacks(diskSpaceChecker);
            // These run before the native dispose because each stop unbinds and flushes through
            // the handle. They re-enter the lock, which Java monitors allow for the thread that
            // holds it.
            stopAllAVRecordings();
            stopAudioRecording();
            dispose(nativeHandle);
            this.avControl = null;
            this.listener = null;
            initialized = false;

            // Pairs with the Trace.acquire done by a successful init.
            Trace.release();
        }
    }

    @Override
    public boolean startAVRecording(long uid) {
        Trace.info(TAG, "request for starting av local recording, uid:" + uid);
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }

            boolean result = false;
            // A uid that is already recording counts as success without binding again.
            if (avRecordingUids.contains(uid)) {
                Trace.warn(TAG, " user " + uid + " is already start av recoding!");
                result = true;
            } else if (avControl.bindAVRecorder(uid, nativeHandle)) {
                avRecordingUids.add(uid);
                result = true;
            }

            return result;
        }
    }

    @Override
    public boolean stopAVRecording(long uid) {
        Trace.info(TAG, "stop av local recording, uid:" + uid);
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }

            // Unbinds by passing handle 0, and drops the uid from the set before native code
            // flushes its audio/video data.
            if (avRecordingUids.contains(uid)) {
                avControl.bindAVRecorder(uid, 0);
                avRecordingUids.remove(uid);
                // 1: 音视频资源
                flush(nativeHandle, uid, 1);
            } else {
                Trace.warn(TAG, "user " + uid + " is not start av recording!");
            }

            // Returns true even when the uid was not recording; only a missing init gives false.
            return true;
        }
    }

    /**
     * Called only from dispose2 while the lock is held.
     */
    private void stopAllAVRecordings() {
        if (avRecordingUids != null && avRecordingUids.size() > 0) {
            // 防止stopAVRecording影响遍历
            Long[] uids = new Long[avRecordingUids.size()];
            avRecordingUids.toArray(uids);
            for (Long uid : uids) {
                stopAVRecording(uid);
            }
            avRecordingUids.clear();
        }
    }

    @Override
    public boolean startAudioRecording() {
        Trace.info(TAG, "request for starting audio local recording");
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }

            if (!audioRecording) {
                // Keeps the bind result, so a failed bind leaves audioRecording false and a later
                // call tries again.
                audioRecording = avControl.bindAudioRecorder(nativeHandle);
            } else {
                Trace.warn(TAG, "local audio recording is already start!");
            }

            return audioRecording;
        }
    }

    @Override
    public boolean stopAudioRecording() {
        Trace.info(TAG, "stop audio local recording");
        synchronized (lock) {
            if (!initialized) {
                Trace.warn(TAG, "local record is not initialized");
                return false;
            }

            if (audioRecording) {

                // Flushes with uid 0 because the audio recording is not tied to one user.
                avControl.bindAudioRecorder(0);
                // 2: 音频资源
                flush(nativeHandle, 0, 2);
                audioRecording = false;

            } else {
                Trace.warn(TAG, "local audio recording is already stop!");
            }

            // Like stopAVRecording, this returns true whenever the engine is initialized, whether
            // or not audio was recording.
            return true;
        }
    }

    /*
     * 磁盘空间监视
     */

    private Runnable diskSpaceChecker = new Runnable() {
        @Override
        @SuppressLint("NewApi")
        public void run() {
            File path = Environment.getExternalStorageDirectory();
            android.os.StatFs stat = null;
            try {
                // StatFs throws IllegalArgumentException when it cannot read the file system; that
                // case is logged and the checker is not posted again.
                stat = new android.os.StatFs(path.getPath());
            } catch (IllegalArgumentException e) {
                Trace.debug(TAG, "StatFs exception, " + e.getMessage());
            }
            if (stat != null) {
                // The long getters exist only from Jelly Bean MR2. Older releases use the int
                // getters, whose results are widened to long before the multiply, so large volumes
                // do not overflow int.
                long blockSize = BuildVersionChecks.isAtLeastJellyBeanMr2() ? stat.getBlockSizeLong() : stat.getBlockSize();
                long availableBlocks = BuildVersionChecks.isAtLeastJellyBeanMr2() ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();
                // For example, 4096-byte blocks times 5,000 free blocks is 20,480,000 bytes, which
                // is under the threshold, so the listener is told and checks stop. With 10,000
                // free blocks it is 40,960,000 bytes and the check is posted again.
                long diskFreeSize = blockSize * availableBlocks;
                if (diskFreeSize <= DISK_THRESHOLD_WARNING_SIZE) {
                    // Takes the lock so the listener is not read while dispose2 is clearing it.
                    synchronized (lock) {
                        if (initialized && listener != null) {
                            listener.onLowStorageSpace(diskFreeSize);
                        }
                    }
                } else {
                    // 周期检测
                    handler.postDelayed(this, DISK_CHECK_INTERVAL);
                }
            }
        }
    };

    /*
     * Native methods
     */

    native long create(String logPath, boolean withMp4File);

    /**
     * Frees the native instance; dispose2 calls it only after every recording has been stopped and
     * flushed.
     */
    native void dispose(long handle);

    /**
     * resources is 1 for one uid's audio/video and 2 for the audio recording, which passes uid 0.
     */
    native void flush(long handle, long uid, int resources);


    @CalledByNative
    private void onAVRecordingCompletion(long uid, String endInfo) {
        // Reads listener without the lock; once dispose2 has set it to null, completions are
        // dropped.
        if (listener != null) {
            listener.onAVRecordingCompletion(uid, endInfo);
        }
    }

    @CalledByNative
    private void onAudioRecordingCompletion(String endInfo) {
        if (listener != null) {
            listener.onAudioRecordingCompletion(endInfo);
        }
    }

}
