package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.lang.reflect.Field;

/**
 * Statistics of the whole call session (traffic, packets, bitrates, CPU and memory).
 */
public class AVChatSessionStats extends SessionStats {

    /**
     * A copy of the engine's statistics.
     */
    public static AVChatSessionStats fork(SessionStats stats) {
        AVChatSessionStats copy = new AVChatSessionStats();
        try {
            // Copies every public field of SessionStats, inherited ones included, so a public
            // field added there is copied too. A field that holds an object shares it with the
            // source.
            for (Field field : SessionStats.class.getFields()) {
                field.set(copy, field.get(stats));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }
}
