package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * A session event and the local session it is for.
 */
public class RTSCommonEvent {

    private final RTSEventType event;

    /**
     * The constructor does not set it, so it is null until setLocalSessionId is called.
     */
    private String localSessionId;

    public RTSCommonEvent(RTSEventType event) {
        this.event = event;
    }

    public RTSEventType getEvent() {
        return event;
    }

    public void setLocalSessionId(String localSessionId) {
        this.localSessionId = localSessionId;
    }
}
