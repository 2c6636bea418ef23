package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * Another client of the same account answered the session.
 */
public class RTSOnlineAckEvent extends RTSCommonEvent {

    private final int clientType;

    /**
     * The constructor takes any event; clientType is the type number of the client that answered.
     */
    public RTSOnlineAckEvent(RTSEventType event, int clientType) {
        super(event);
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }
}
