package com.netease.nimlib.message;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Makes a message of the signed-in account from a message property in the server's record form:
 * session type 0 (P2P) or 1 (team), receiver 1, sender 2, time 7, type 8, attachment JSON 10 and
 * uuid 11. A P2P message's session is the other account.
 */
public class MessageBuilder {

    public static MessageImpl build(Property msg) {
        String to = msg.getString(1);
        String from = msg.getString(2);
        // A record missing its receiver or sender gives null instead of a message.
        if (to == null || from == null) {
            return null;
        }
        // Any session type other than 0 is taken as a team.
        boolean p2p = msg.getInteger(0) == 0;
        // For P2P the session id is the other side: the receiver when the signed-in account sent
        // it, otherwise the sender. For a team it is the receiver. For example, a message from the
        // signed-in account to B gives session B.
        Property property = new Property().put(1, msg.getString(11))
                .put(2, p2p && from.equals(NimCore.getAccount()) ? to : (p2p ? from : to))
                .put(3, (p2p ? SessionTypeEnum.P2P : SessionTypeEnum.Team).name()).put(4, from)
                .put(5, msg.getString(8)).put(7, msg.getString(10)).put(8, msg.getString(7));
        // Passes false, as MessageDao does for stored rows. ReceiveMessageNotify passes true.
        return MessageImpl.fromProperty(property, false);
    }
}
