package com.netease.nimlib;

/**
 * The session the user has open in the app (null when none), whose new messages count as read.
 */
public class SessionTracker {

    /**
     * Volatile so each read sees the latest value written from any thread.
     */
    private static volatile String chattingSessionId;

    public static String getChattingSessionId() {
        return chattingSessionId;
    }
}
