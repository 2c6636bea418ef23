package com.netease.nimlib.message;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Marks a session read: locally (its unread count drops to 0) and, as a read receipt, at the
 * server (service 7 command 3: session id, session type, time).
 */
public class SessionReadHelper {

    public static void markRead(String sessionId, SessionTypeEnum sessionType, long time) {
        MessageHelper.unread.remove(sessionId);
    }

    public static void sendReadAck(String sessionId, SessionTypeEnum sessionType, long time) {
        RequestDispatcher.getInstance().sendRequest(new PackRequest(7, 3,
                new Packer().putString(sessionId).putString(sessionType.name()).putLong(time)));
    }
}
