package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Per-message settings: whether the message counts as unread.
 */
public class CustomMessageConfig implements Serializable {
    /**
     * Defaults to true; set it to false to keep the message out of unread counts.
     */
    public boolean enableUnreadCount = true;
}
