package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * The callee's answer to a session; on agree, whether the caller's tunnels started.
 */
public class RTSCalleeAckEvent extends RTSCommonEvent {

    /**
     * Stays false unless setChannelIsReady is called; it is only read on agree.
     */
    private boolean tunReady;

    public RTSCalleeAckEvent(RTSEventType event) {
        super(event);
    }

    public void setChannelIsReady(boolean ready) {
        tunReady = ready;
    }

    public boolean isTunReady() {
        return tunReady;
    }
}
