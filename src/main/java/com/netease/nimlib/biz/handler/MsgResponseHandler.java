/*
 * Stores each message the server delivers through MessageDao, then hands it to NotificationCenter
 * in a one-element list; a failed code is dropped.
 */
package com.netease.nimlib.biz.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.msg.ReceiveMessageNotify;
import com.netease.nimlib.message.MessageDao;
import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.observer.NotificationCenter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages the server delivers: kept locally, then told to MsgServiceObserve.observeReceiveMessage.
 */
public class MsgResponseHandler extends ResponseHandler {

    @Override
    public void onResponse(Response response) {
        if (!response.isSuccess()) {
            // A failed notify had no body read, so there is no message to store.
            return;
        }
        MessageImpl message = ((ReceiveMessageNotify) response).getMessage();
        // Saving comes first, so observers are told only after the store call returns.
        MessageDao.saveMessage(message);
        List<IMMessage> messages = new ArrayList<>(1);
        messages.add(message);
        NotificationCenter.notifyReceiveMessages(messages);
    }
}
