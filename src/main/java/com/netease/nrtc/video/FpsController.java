/*
 * Measures the incoming frame rate from a sliding window of recent frame times and decides, frame
 * by frame, whether to drop a frame so that the output nears a settable target rate (15 by
 * default). Callers run recordFrame for each arriving frame and then shouldDropFrame, which reads
 * the rate that recordFrame just computed. Between calls, carry, holdCount and stableCount persist
 * so that drops are spread evenly rather than bunched together.
 */
package com.netease.nrtc.video;

import android.os.SystemClock;

import com.netease.nrtc.base.Trace;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 帧率控制器。用于将x帧降为y帧（x>y）
 */
public class FpsController {

    private int carry;
    private int holdCount;
    private int stableCount;

    private AtomicInteger targetFps;
    private float measuredFps;
    /**
     * Newest frame time sits at index 0 and older ones shift toward the end; there are 90 slots,
     * and zero marks an unused slot.
     */
    private long[] timestamps;

    public FpsController() {
        reset();
    }

    private void reset() {
        carry = 0;
        holdCount = 0;
        stableCount = 0;
        targetFps = new AtomicInteger(15);
        measuredFps = 0.0f;
        timestamps = new long[90];
    }

    /**
     * 设置目标帧率
     *
     * @param fps 目标帧率
     */
    public void setTargetFrameRate(int fps) {
        Trace.info("VideoFpsController", "set target frame rate:" + fps);
        if (fps > 0) {
            this.targetFps.set(fps);
        }
    }

    public void recordFrame() {
        long time = SystemClock.elapsedRealtime();
        // On the very first frame, slot 0 is still zero, so it is written without shifting.
        if (timestamps[0] != 0) {
            System.arraycopy(timestamps, 0, timestamps, 1, timestamps.length - 1);
        }
        timestamps[0] = time;
        updateFps(time);
    }

    private void updateFps(long timestampNow) {
        // Counts earlier frames, starting at index 1, that fall within 2000 ms of timestampNow,
        // stopping at the first empty or older slot. At 30 fps with 33 ms spacing, that is 60
        // frames spanning 1980 ms, giving 60*1000/1980 ≈ 30.3.
        int frameCount = 0;
        int index = 1;
        // count frames within the last 2 seconds
        while (index < timestamps.length - 1 && timestamps[index] > 0
                && timestampNow - timestamps[index] <= 2_000) {
            index++;
            frameCount++;
        }

        if (index > 1) {
            long interval = timestampNow - timestamps[index - 1];
            // Identical timestamps give a zero interval; 1 fps is used then instead of dividing by
            // zero.
            measuredFps = 1.0f;
            if (interval > 0) {
                measuredFps = frameCount * 1_000.0f / interval;
            }
        } else {
            // With no earlier frame in the window the rate becomes 0, which makes shouldDropFrame
            // keep every frame.
            measuredFps = frameCount;
        }
    }

    /**
     * 当前帧是否应该丢弃
     *
     * @return true for 丢弃
     */
    public boolean shouldDropFrame() {
        // Until a rate has been measured, nothing is dropped.
        if (measuredFps <= 0) {
            return false;
        }

        int sourceFps = (int) (measuredFps + 0.5f);
        int tarFps = targetFps.get();
        if (tarFps <= 0) {
            return true;
        }

        if (sourceFps > tarFps) {
            int missFps = sourceFps - tarFps + carry;
            // If a negative carry outweighs the excess, carry resets and base becomes 0; the first
            // branch then gets ratio 0 and keeps the frame.
            int base = missFps < 0 ? (carry = 0) : missFps;
            // Heavy mode applies when at least half the frames must go: drop ratio frames in a
            // row, keep one, and carry the remainder. Example: 30 to 10 fps gives base 20 and
            // ratio 2, so the pattern is drop, drop, keep.
            if (base == 0 || base * 2 >= sourceFps) {
                stableCount = 0;
                int ratio = base / tarFps;
                if (holdCount < ratio) {
                    holdCount++;
                    return true;
                }
                holdCount = 0;
                carry = base % tarFps;
            } else {
                // Light mode keeps ratio frames and then drops one; a pending heavy-mode hold is
                // ended first with one drop. Example: 30 to 20 fps gives base 10 and ratio 3; the
                // first cycle keeps 3, then stableCount restarts at 1, so later cycles keep 2 and
                // drop 1.
                if (holdCount != 0) {
                    holdCount = 0;
                    return true;
                }

                int ratio = sourceFps / base;
                if (stableCount < ratio) {
                    stableCount++;
                    return false;
                }

                // A negative carry lowers the next missFps, trimming drops when sourceFps is not a
                // multiple of base; e.g. source 25 with base 7 gives -(4)/3 = -1.
                carry = -(sourceFps % base) / 3;
                stableCount = 1;
                return true;
            }
        }
        return false;
    }

    /**
     * 获得当前调整之后的帧率
     *
     * @return 所得帧率
     */
    public int getAdjustedFps() {
        // Recomputed against the current time, so a stalled source reads lower; the result never
        // exceeds the target.
        updateFps(SystemClock.elapsedRealtime());
        return Math.min(targetFps.get(), (int) (measuredFps + 0.5f));
    }

    public int getMeasuredFps() {
        updateFps(SystemClock.elapsedRealtime());
        return (int) (measuredFps + 0.5f);
    }

    public int getTargetFrameRate() {
        return targetFps.get();
    }

}
