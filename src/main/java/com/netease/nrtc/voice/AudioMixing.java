/*
 * Tracks the playback position and duration of an audio mixing session in microseconds for native
 * callers, and throttles resync notifications. shouldResync stores every reported position,
 * remembers that a change occurred, and returns true at most once per 300 ms while changes are
 * pending. While inactive it ignores its input and returns false. start() and stop() both reset
 * the position and duration to -1, and start() then enables tracking.
 */
package com.netease.nrtc.voice;

import com.netease.nrtc.base.annotation.CalledByNative;
import com.netease.nrtc.utility.ElapsedTimeUtil;

@CalledByNative
public class AudioMixing {

    private long currentUs;
    private long durationUs;
    private long lastUpdateMs;
    private boolean positionChanged;
    private boolean active;

    AudioMixing(){
        reset();
    }

    boolean shouldResync(long current, long duration){
        boolean update = false;
        if (active){
            boolean change = (current != currentUs || duration != durationUs);
            currentUs = current;
            durationUs = duration;
            positionChanged |= change;
            int currentMs = ElapsedTimeUtil.getElapsedMillis();
            // The change flag survives a rejected call. For example, with the last update at 800
            // ms, a change at 1000 ms returns false, but a call at 1101 ms then returns true even
            // with no new change.
            update = (positionChanged && (currentMs - lastUpdateMs > 300));
            if (update) {
                lastUpdateMs = currentMs;
                positionChanged = false;
            }
        }
        return update;
    }

    @CalledByNative
    public long getCurrentMs(){
        // Integer division truncates toward zero, so the reset value of -1 microseconds reads as 0
        // ms.
        return currentUs / 1000;
    }

    @CalledByNative
    public long getDurationMs(){
        return durationUs / 1000;
    }

    boolean isActive(){
        return active;
    }

    void start(){
        reset();
        active = true;
    }

    void stop(){
        reset();
    }

    private void reset(){
        currentUs = durationUs = -1;
        lastUpdateMs = 0;
        positionChanged = false;
        active = false;
    }
}
