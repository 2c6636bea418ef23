package com.netease.nimlib.observer;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.service.ObserverDispatcher;

import java.util.List;

/**
 * Tells the SDK's observers of what happened: messages that arrived go to
 * MsgServiceObserve.observeReceiveMessage.
 */
public class NotificationCenter {

    public static void notifyReceiveMessages(List<IMMessage> messages) {
        ObserverDispatcher.dispatch("MsgServiceObserve/observeReceiveMessage", messages);
    }
}
