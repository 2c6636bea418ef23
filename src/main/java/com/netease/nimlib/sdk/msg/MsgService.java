package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Sending and keeping messages.
 */
public interface MsgService {

    /**
     * Keeps the message locally and sends it to the session's other side; its status ends success or fail.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Keeps the message locally only; with notify, observeReceiveMessage hears it.
     */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);
}
