package com.netease.nrtc.engine.rawapi;

/**
 * Receives the room server's answer to a request.
 */
public interface IRtcRoomServerHandler {
    /**
     * RtcEngineImpl.setAsMainArea passes -500 and "not in a channel" when no channel was ever
     * joined.
     */
    void onResult(int code, String msg);
}
