package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What a chat screen does for the parts inside it: sends a message into its session, and answers a
 * long press on a message.
 */
public interface ModuleProxy {

    /**
     * Sends the message and shows it in the list; false when it can't be sent.
     */
    boolean sendMessage(IMMessage message);

    /**
     * MsgViewHolderBase calls this on a long press in a MsgAdapter list, and the press then counts
     * as handled.
     */
    void onMessageLongClick(IMMessage message);
}
