package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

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

    /**
     * The session's messages kept locally, oldest first.
     */
    List<IMMessage> queryMessageListBlock(String sessionId, SessionTypeEnum sessionType);

    /**
     * Sets the parser that makes custom messages' attachments from their JSON.
     */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
