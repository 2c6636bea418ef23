package com.netease.nrtc.engine.rawapi;

/**
 * Receives the result of a network detection task.
 */
public interface IRtcNetDetectHandler {
    /**
     * Gets the task's result code with what the detection measured.
     */
    void onDetectResult(int code, RtcNetDetectResult result);
}
