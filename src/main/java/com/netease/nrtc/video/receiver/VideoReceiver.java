// Device stand-in for the video receiver: it decodes and draws nothing; it keeps its settings and counts frames.
package com.netease.nrtc.video.receiver;

import android.content.Context;

import com.netease.nrtc.base.pool.ObjectPool;
import com.netease.nrtc.video.EncodedFrame;
import com.netease.nrtc.video.common.VideoConfig;
import com.netease.nrtc.video.gl.EglBase;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.video.stats.VideoRxInfo;

/**
 * One user's incoming video: its switches, its renderer and its packet counts. Decoding and
 * drawing are the native engine's and the renderer's (devices); received frames are counted.
 */
public class VideoReceiver {
    /**
     * The counts are changed and copied only inside the synchronized onFrame and getStatistics, so
     * a snapshot never sees a half-written long.
     */
    private final VideoRxInfo stats = new VideoRxInfo();
    private volatile boolean enabled = true;
    private volatile boolean receiving;
    private volatile boolean sending;
    private volatile IVideoRender render;
    private volatile long renderTarget;

    /**
     * All arguments are ignored; each call returns a receiver that is enabled, not receiving, not
     * sending and without a renderer.
     */
    public static VideoReceiver create(Context context, EglBase.Context eglContext, ObjectPool<EncodedFrame> pool,
                                       VideoConfig config, long clientId, int mediaType) {
        return new VideoReceiver();
    }

    public void setFrameRate(int frameRate) {
    }

    public void setFrameRateLimit(int frameRate) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setBitrate(int kbps) {
    }

    /**
     * Each call adds one to the received count whatever its length or transId, and
     * decodedPacketCount is never raised here.
     */
    public synchronized void onFrame(int transId, byte[] data, int length) {
        stats.receivePacketCount++;
    }

    public void requestKeyFrame() {
    }

    public boolean isReceiving() {
        return receiving;
    }

    /**
     * Disabling hides rendering without dropping the renderer, so setEnabled(true) brings it back.
     */
    public boolean isRendering() {
        return enabled && render != null;
    }

    public boolean isSending() {
        return sending;
    }

    /**
     * The local and renderType arguments are ignored and the result is always true, and passing
     * null detaches the renderer.
     */
    public boolean startRender(IVideoRender render, boolean local, int renderType) {
        this.render = render;
        return true;
    }

    public boolean setRenderTarget(long renderTarget) {
        this.renderTarget = renderTarget;
        return true;
    }

    public synchronized VideoRxInfo getStatistics() {
        // The copy means later frames do not change a snapshot the caller is holding.
        VideoRxInfo copy = new VideoRxInfo();
        copy.receivePacketCount = stats.receivePacketCount;
        copy.decodedPacketCount = stats.decodedPacketCount;
        return copy;
    }

    /**
     * Only the renderer and the receiving flag are cleared; enabled, sending and the counts
     * survive, so isSending can still be true afterwards.
     */
    public void release() {
        render = null;
        receiving = false;
    }
}
