package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.message.MessageImpl;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Makes new outgoing messages for a session.
 */
public class MessageBuilder {

    /**
     * The session type decides whether sessionId names an account or a team.
     */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        MessageImpl message = MessageImpl.create(sessionId, sessionType, MessageImpl.TYPE_TEXT);
        message.setContent(text);
        return message;
    }

    /**
     * A tip: a notice shown in the session, its text in the remote extension's "content".
     */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        // The message starts with no content and no attachment. The caller puts the tip text in
        // the remote extension before sending.
        return MessageImpl.create(sessionId, sessionType, MessageImpl.TYPE_TIP);
    }

    /**
     * A picture, video or audio message whose file is already uploaded (its attachment has the URL):
     * the message's kind follows the attachment's class.
     */
    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, FileAttachment attachment) {
        // Any attachment that is neither an ImageAttachment nor a VideoAttachment becomes an audio
        // message, a plain FileAttachment included.
        MessageImpl message = MessageImpl.create(sessionId, sessionType, attachment instanceof ImageAttachment ? MessageImpl.TYPE_IMAGE
                : attachment instanceof VideoAttachment ? MessageImpl.TYPE_VIDEO : MessageImpl.TYPE_AUDIO);
        message.setAttachment(attachment);
        return message;
    }

    /**
     * A message of the app's own type: its attachment travels as the attachment's JSON.
     */
    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        MessageImpl message = MessageImpl.create(sessionId, sessionType, MessageImpl.TYPE_CUSTOM);
        message.setContent(content);
        // The attachment is sent as its own toJson output.
        message.setAttachment(attachment);
        return message;
    }
}
