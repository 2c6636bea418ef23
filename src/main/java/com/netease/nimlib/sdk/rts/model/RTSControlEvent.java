/*
 * A session event whose type is always CONTROL_NOTIFICATION, carrying the command text the other
 * side sent, which is set once and never changes.
 */
package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSEventType;

/**
 * A control command the other side sent.
 */
public class RTSControlEvent extends RTSCommonEvent {

    private final String commandInfo;

    public RTSControlEvent(String commandInfo) {
        super(RTSEventType.CONTROL_NOTIFICATION);
        this.commandInfo = commandInfo;
    }

    public String getCommandInfo() {
        return commandInfo;
    }
}
