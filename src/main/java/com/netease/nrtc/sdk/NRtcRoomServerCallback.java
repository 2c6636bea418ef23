package com.netease.nrtc.sdk;

import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;

/**
 * The app's receiver of a room server answer.
 */
public interface NRtcRoomServerCallback extends IRtcRoomServerHandler {
}
