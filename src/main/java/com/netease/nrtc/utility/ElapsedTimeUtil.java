/*
 * Gives milliseconds since EngineState.startTimeMillis on the elapsedRealtime clock, narrowed to
 * int, so it wraps after 2^31 − 1 ms, about 24.8 days.
 */
package com.netease.nrtc.utility;

import android.os.SystemClock;

import com.netease.nrtc.engine.target.EngineState;

public class ElapsedTimeUtil {

    public static int getElapsedMillis() {
        return (int) (SystemClock.elapsedRealtime() - EngineState.startTimeMillis);
    }
}
