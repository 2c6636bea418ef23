package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

/**
 * What the callee is told with the invitation.
 */
public class RTSNotifyOption implements Serializable {

    /**
     * Extra text that the callee is given along with the invitation.
     */
    public String extendMessage;
}
