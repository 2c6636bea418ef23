package com.netease.nimlib.observer;

import com.netease.nimlib.message.RecentContactImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.service.ObserverDispatcher;

import java.util.Collections;
import java.util.List;

/**
 * Tells the SDK's observers of what happened: messages that arrived go to
 * MsgServiceObserve.observeReceiveMessage, changed recent sessions to observeRecentContact.
 */
public class NotificationCenter {

    public static void notifyReceiveMessages(List<IMMessage> messages) {
        ObserverDispatcher.dispatch("MsgServiceObserve/observeReceiveMessage", messages);
    }

    /**
     * A session's recent entry changed: MsgServiceObserve.observeRecentContact hears it in a list.
     */
    public static void notifyRecentContact(RecentContactImpl contact) {
        ObserverDispatcher.dispatch("MsgServiceObserve/observeRecentContact", Collections.singletonList(contact));
    }
}
