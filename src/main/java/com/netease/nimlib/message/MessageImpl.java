package com.netease.nimlib.message;

import com.google.gson.Gson;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's message. On the wire it is a property: uuid (1), session id (2), session type (3),
 * sender (4), type (5), text (6), attachment JSON (7), time (8) and remote extension JSON (9).
 */
public class MessageImpl implements IMMessage {

    public static final int TYPE_TEXT = 0;

    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_AUDIO = 2;

    public static final int TYPE_VIDEO = 3;

    public static final int TYPE_AVCHAT = 7;

    public static final int TYPE_TIP = 10;

    public static final int TYPE_CUSTOM = 100;

    /**
     * Makes custom messages' attachments from their JSON (MsgService.registerCustomAttachmentParser).
     */
    public static MsgAttachmentParser customParser;

    private String uuid;

    private String sessionId;

    private SessionTypeEnum sessionType;

    private String fromAccount;

    private int msgType;

    private String content;

    private MsgAttachment attachment;

    private String attach;

    private long time;

    private MsgStatusEnum status = MsgStatusEnum.sending;

    private CustomMessageConfig config;

    private Map<String, Object> localExtension;

    private Map<String, Object> remoteExtension;

    /**
     * A new message from the signed-in account to the session.
     */
    public static MessageImpl create(String sessionId, SessionTypeEnum sessionType, int msgType) {
        MessageImpl message = new MessageImpl();
        message.uuid = UUID.randomUUID().toString().replace("-", "");
        message.sessionId = sessionId;
        message.sessionType = sessionType;
        message.fromAccount = NimCore.getAccount();
        message.msgType = msgType;
        message.time = System.currentTimeMillis();
        return message;
    }

    public Property toProperty() {
        return new Property().put(1, uuid).put(2, sessionId).put(3, sessionType.name()).put(4, fromAccount)
                .put(5, String.valueOf(msgType)).put(6, content).put(7, getAttach()).put(8, String.valueOf(time))
                .put(9, toJson(remoteExtension));
    }

    /**
     * The message a property holds; for one that arrived (received), a P2P message's session is its sender.
     */
    public static MessageImpl fromProperty(Property property, boolean received) {
        MessageImpl message = new MessageImpl();
        message.uuid = property.getString(1);
        message.sessionType = SessionTypeEnum.valueOf(property.getString(3));
        message.fromAccount = property.getString(4);
        message.sessionId = received && message.sessionType == SessionTypeEnum.P2P ? message.fromAccount : property.getString(2);
        message.msgType = property.getInteger(5);
        message.content = property.getString(6);
        message.attach = property.getString(7);
        message.time = property.getLong(8);
        message.remoteExtension = fromJson(property.getString(9));
        message.status = MsgStatusEnum.success;
        return message;
    }

    static String toJson(Map<String, Object> map) {
        return map == null ? null : new JSONObject(map).toString();
    }

    static Map<String, Object> fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public int getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        if (attachment == null && attach != null && msgType == TYPE_CUSTOM && customParser != null) {
            attachment = customParser.parse(attach);
        } else if (attachment == null && attach != null && msgType == TYPE_AVCHAT) {
            attachment = AVChatRecord.parseRecordJson(attach);
        } else if (attachment == null && attach != null && msgType >= TYPE_IMAGE && msgType <= TYPE_VIDEO) {
            attachment = new Gson().fromJson(attach, msgType == TYPE_IMAGE ? ImageAttachment.class
                    : msgType == TYPE_AUDIO ? AudioAttachment.class : VideoAttachment.class);
        }
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * The attachment's JSON as sent, or as it arrived when no attachment object was made from it.
     */
    public String getAttach() {
        return attachment != null ? attachment.toJson(true) : attach;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> extension) {
        this.localExtension = extension;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> extension) {
        this.remoteExtension = extension;
    }
}
