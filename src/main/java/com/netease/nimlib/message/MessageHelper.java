package com.netease.nimlib.message;

import com.netease.nimlib.NimCore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps messages and the unread counts of the sessions (in memory, until marked read).
 */
public class MessageHelper {

    static final Map<String, Integer> unread = new ConcurrentHashMap<>();

    public static boolean saveMessages(List<MessageImpl> messages) {
        for (MessageImpl message : messages) {
            MessageDao.saveMessage(message);
        }
        return true;
    }

    public static RecentContactImpl buildRecentContact(MessageImpl message) {
        Integer count = unread.get(message.getSessionId());
        return new RecentContactImpl(message, count == null ? 0 : count);
    }

    /**
     * Adds the unread messages to the message's session and gives the session's recent entry.
     */
    public static RecentContactImpl updateRecentContact(MessageImpl message, int unreadCount) {
        return new RecentContactImpl(message, unread.merge(message.getSessionId(), unreadCount, Integer::sum));
    }

    /**
     * A message counts as unread when it may be counted and another account sent it.
     */
    public static boolean shouldCountUnread(MessageImpl message, boolean countable) {
        return countable && !message.getFromAccount().equals(NimCore.getAccount());
    }
}
