package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Makes new outgoing messages for a session.
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl message = MessageImpl.create(sessionId, sessionType, MessageImpl.TYPE_TEXT);
        message.setContent(text);
        return message;
    }

    /**
     * A tip: a notice shown in the session, its text in the remote extension's "content".
     */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return MessageImpl.create(sessionId, sessionType, MessageImpl.TYPE_TIP);
    }

    /**
     * A message of the app's own type: its attachment travels as the attachment's JSON.
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        MessageImpl message = MessageImpl.create(sessionId, sessionType, MessageImpl.TYPE_CUSTOM);
        message.setContent(content);
        message.setAttachment(attachment);
        return message;
    }
}
