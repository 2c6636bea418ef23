/*
 * Process-wide engine flags and identifiers kept in public static fields that any thread may read
 * or write. volatile makes each single read or write visible across threads, but read-then-write
 * sequences on these fields are not atomic. appContext is not volatile.
 */
package com.netease.nrtc.engine.target;

import android.annotation.SuppressLint;
import android.content.Context;

public class EngineState {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static volatile long startTimeMillis;
    public static volatile String sessionId;
    public static volatile String appKey;
    public static volatile long lastHeartbeatTime;
    public static volatile boolean isInitialized;
    public static volatile boolean isRunning;
    public static volatile int connectState = 0;
    public static volatile int defaultState = 1;
    public static volatile boolean isPaused = false;
    public static volatile boolean isReleased = false;
    public static volatile boolean debugMode = false;
    public static volatile boolean networkAvailable = false;
}
