package com.netease.nimlib.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.NimDatabase;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's messages in its database (table msg), one row per uuid.
 */
public class MessageDao {

    /**
     * Inserts the message, or replaces the row of its uuid.
     */
    public static void saveMessage(MessageImpl message) {
        ContentValues values = new ContentValues();
        values.put("uuid", message.getUuid());
        values.put("session_id", message.getSessionId());
        values.put("session_type", message.getSessionType().name());
        values.put("from_account", message.getFromAccount());
        values.put("msg_type", message.getMsgType());
        values.put("content", message.getContent());
        values.put("attach", message.getAttach());
        values.put("status", message.getStatus().name());
        values.put("time", message.getTime());
        values.put("local_ext", MessageImpl.toJson(message.getLocalExtension()));
        values.put("remote_ext", MessageImpl.toJson(message.getRemoteExtension()));
        DatabaseManager.getInstance().getDatabase().replace("msg", null, values);
    }

    public static MessageImpl queryMessageByUuid(String uuid) {
        List<MessageImpl> messages = query("uuid = ?", uuid);
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * The session's messages, oldest first.
     */
    public static List<MessageImpl> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        return query("session_id = ? AND session_type = ? ORDER BY time", sessionId, sessionType.name());
    }

    private static List<MessageImpl> query(String where, String... args) {
        NimDatabase database = DatabaseManager.getInstance().getDatabase();
        List<MessageImpl> messages = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT uuid, session_id, session_type, from_account, msg_type, content,"
                + " attach, time, remote_ext, status, local_ext FROM msg WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                Property property = new Property();
                for (int i = 0; i < 9; i++) {
                    property.put(i + 1, cursor.getString(i));
                }
                MessageImpl message = MessageImpl.fromProperty(property, false);
                message.setStatus(MsgStatusEnum.valueOf(cursor.getString(9)));
                message.setLocalExtension(MessageImpl.fromJson(cursor.getString(10)));
                messages.add(message);
            }
        }
        return messages;
    }
}
