package com.netease.nimlib.rts;

import com.netease.nimlib.sdk.rts.model.RTSCommonEvent;

/**
 * A session event from the server and the channel it is for, told to RTSObserver.observeEvent.
 */
public class RTSEvent {

    private final long channelId;

    private final RTSCommonEvent commonEvent;

    /**
     * RtsResponseHandler takes channelId from the notify or from the joined session, so observers
     * can tell sessions apart.
     */
    public RTSEvent(long channelId, RTSCommonEvent commonEvent) {
        this.channelId = channelId;
        this.commonEvent = commonEvent;
    }

    public long getChannelId() {
        return channelId;
    }

    public RTSCommonEvent getCommonEvent() {
        return commonEvent;
    }
}
