package com.netease.nimlib.message;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A session in the recent list: its latest message and how many messages are unread.
 */
public class RecentContactImpl {

    private final MessageImpl message;

    private final int unreadCount;

    RecentContactImpl(MessageImpl message, int unreadCount) {
        this.message = message;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return message.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public String getRecentMessageId() {
        return message.getUuid();
    }

    public long getTime() {
        return message.getTime();
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
