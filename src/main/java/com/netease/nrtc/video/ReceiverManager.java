/*
 * Keeps one VideoReceiver per client id in a map guarded by a read-write lock. Calls that add,
 * remove or clear receivers, or swap the EGL context, take the write lock. Per-client calls and
 * broadcasts only read the map, so they take the read lock. Calls for an unknown client are
 * silently ignored, except startRender, which throws. The frame rate and enabled state last
 * broadcast are remembered and applied to receivers created later. The EGL context and the shared
 * snapshot pool are handed to each receiver at creation, so setEglContext must come before
 * addReceiver to take effect.
 */
package com.netease.nrtc.video;

import android.app.ActivityManager;
import android.content.Context;
import android.util.LongSparseArray;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.pool.ObjectPool;
import com.netease.nrtc.video.common.VideoConfig;
import com.netease.nrtc.video.stats.VideoRxInfo;
import com.netease.nrtc.video.receiver.VideoReceiver;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 视频接收器及渲染管理器
 */

public class ReceiverManager {

    private Context context;
    private VideoConfig config;

    /**
     * Keyed by client id; holds at most one receiver per id.
     */
    private LongSparseArray<VideoReceiver> receivers = new LongSparseArray<>();
    /**
     * Last broadcast value, copied into every newly added receiver.
     */
    private AtomicInteger frameRate = new AtomicInteger(0);
    private AtomicBoolean enabled = new AtomicBoolean(true);

    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Read only when a receiver is created; existing receivers keep the context they were built
     * with.
     */
    private EglBase.Context eglContext;

    private ObjectPool<EncodedFrame> snapshotPool;

    public ReceiverManager(Context context, VideoConfig config) {
        // The pool limit is a quarter of the app memory class, converted from megabytes to bytes.
        // Example: a memory class of 256 gives 64 * 1024 * 1024 = 67108864; integer division turns
        // 190 into 47 MB.
        int memory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        int capacity = memory / 4 * 1024 * 1024;
        snapshotPool = new ObjectPool<>(EncodedFrame.class, 60, capacity);

        this.config = config;
        this.context = context;
    }

    public void addReceiver(long clientId, int mediaType) {
        try {
            lock.writeLock().lock();
            // A duplicate id keeps the existing receiver and only logs a warning.
            if (receivers.get(clientId) == null) {
                VideoReceiver receiver = VideoReceiver.create(context, eglContext, snapshotPool, config, clientId, mediaType);
                receivers.put(clientId, receiver);
                // Applies the remembered broadcast state so a late joiner matches receivers added
                // earlier.
                receiver.setFrameRate(frameRate.get());
                receiver.setEnabled(enabled.get());
            } else {
                Trace.warn("ReceiverManager", "receiver already exist: " + clientId);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void removeReceiver(long clientId) {
        try {
            lock.writeLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                // The receiver is released before it leaves the map; deleting an absent id is a
                // no-op.
                receiver.release();
            }
            receivers.delete(clientId);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void clearReceivers() {
        try {
            lock.writeLock().lock();
            for (int i = 0; i < receivers.size(); i++) {
                VideoReceiver receiver = receivers.valueAt(i);
                if (receiver != null) {
                    receiver.release();
                }
            }
            receivers.clear();
            // The snapshot pool is emptied only here, once no receiver can still use it.
            snapshotPool.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void startReceiving(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                receiver.setReceiving(true);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void stopReceiving(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                receiver.setReceiving(false);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void startSending(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                receiver.setSending(true);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void stopSending(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                receiver.setSending(false);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setBitrate(long clientId, int maxKbps) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                receiver.setBitrate(maxKbps);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setFrameRate(int frameRate) {
        try {
            lock.readLock().lock();
            for (int i = 0; i < receivers.size(); i++) {
                VideoReceiver receiver = receivers.valueAt(i);
                if (receiver != null) {
                    receiver.setFrameRate(frameRate);
                }
            }
            // The value is stored while the read lock is still held. A concurrent addReceiver,
            // which needs the write lock, therefore either runs first and is then updated by the
            // loop, or runs afterwards and copies the new value.
            this.frameRate.set(frameRate);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setEnabled(boolean enabled) {
        try {
            lock.readLock().lock();
            for (int i = 0; i < receivers.size(); i++) {
                VideoReceiver receiver = receivers.valueAt(i);
                if (receiver != null) {
                    receiver.setEnabled(enabled);
                }
            }
            this.enabled.set(enabled);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setReceiverFrameRate(long clientId, int frameRate) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                // Sets a per-client limit that, unlike setFrameRate, is not remembered for later
                // receivers.
                receiver.setFrameRateLimit(frameRate);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public void onFrame(long clientId, int transId, byte[] data, int length) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                // Frames for a client with no receiver are dropped.
                receiver.onFrame(transId, data, length);
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isReceiving(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            // Reports false for an unknown client, as do isRendering and isSending.
            return receiver != null && receiver.isReceiving();
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isRendering(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            return receiver != null && receiver.isRendering();
        } finally {
            lock.readLock().unlock();
        }
    }

    public void requestKeyFrame() {
        try {
            lock.readLock().lock();
            for (int i = 0; i < receivers.size(); i++) {
                VideoReceiver receiver = receivers.valueAt(i);
                if (receiver != null) {
                    receiver.requestKeyFrame();
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isSending(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            return receiver != null && receiver.isSending();
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean startRender(long clientId, IVideoRender render, boolean local, int renderType) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            if (receiver != null) {
                return receiver.startRender(render, local, renderType);
            } else {
                // Unlike the other per-client calls, a missing receiver is an error here; the
                // finally block still releases the read lock.
                throw new RuntimeException("can not find user " + clientId + " video receiver");
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean setRenderTarget(long clientId, long renderTarget) {
        try {
            lock.readLock().lock();
            VideoReceiver receiver = receivers.get(clientId);
            return receiver != null && receiver.setRenderTarget(renderTarget);
        } finally {
            lock.readLock().unlock();
        }
    }

    public VideoRxInfo getStatistics(long clientId) {
        try {
            lock.readLock().lock();
            VideoReceiver videoReceiver = receivers.get(clientId);
            if (videoReceiver == null) {
                // Callers must handle null for an unknown client.
                return null;
            } else {
                return videoReceiver.getStatistics();
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean setEglContext(EglBase.Context eglContext) {
        try {
            lock.writeLock().lock();
            // The write lock keeps the context from changing while addReceiver is creating a
            // receiver.
            this.eglContext = eglContext;
        } finally {
            lock.writeLock().unlock();
        }
        // Always reports success.
        return true;
    }

}
