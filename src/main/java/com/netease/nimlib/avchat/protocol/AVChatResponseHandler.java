/*
 * Turns the call service's answers and notifications into results. onResponse switches on the
 * command id and reads the body Property through chatData, uids and strings. It then does one of
 * two things. For commands 1, 6, 8, 9 and unknown ids it replies to the request's transaction
 * through reply. For commands 7 and 20 to 26 it hands an event to AVChatObserver through dispatch,
 * to the manager, or to AVChatHelper, and does not answer any transaction.
 */
package com.netease.nimlib.avchat.protocol;

import com.netease.nimlib.avchat.AVChatHelper;
import com.netease.nimlib.avchat.AVChatManagerImpl;
import com.netease.nimlib.avchat.AVChatRecord;
import com.netease.nimlib.avchat.AccountIdList;
import com.netease.nimlib.avchat.ChannelInfoImpl;
import com.netease.nimlib.avchat.ChatDataImpl;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.service.ObserverDispatcher;
import com.netease.nimlib.service.Transaction;
import com.netease.nimlib.util.JsonExtrasParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the call service's packets: answers go to the caller's future (the call's or room's chat
 * data, the accounts still to keep calling, the room's info), the uid mapping to
 * AVChatObserver's observers, an incoming call to AVChatManagerImpl.notifyIncomingCall, callee
 * acks, hang-ups, controls and other clients' acks to AVChatObserver, and call records to
 * AVChatHelper. Callee ack events: 1 agree, 2 reject, 3 busy; online acks: 1 agree, 2 reject.
 */
public class AVChatResponseHandler extends ResponseHandler {

    @Override
    public void onResponse(Response response) {
        // The body is used only below the success check, since the dispatcher unpacks a body only
        // for code 200.
        Property body = ((AVChatResponse) response).getBody();
        if (!response.isSuccess()) {
            // A failed code answers the caller with that code and a null result, whatever the
            // command.
            reply(response, null);
            return;
        }
        switch (response.getResponseCommand()) {
            case 1:
            case 9:
                // Both commands answer with the full call data that chatData reads from the body.
                reply(response, chatData(body));
                break;
            case 6:
                // Tag 11 is a JSON array of accounts; when it can't be read, strings gives null
                // and the list wraps that null.
                reply(response, new AccountIdList(strings(body.getString(11))));
                break;
            case 7:
                // The body's tag 5 JSON object is read into account-to-uid pairs and goes to
                // observers, not to a transaction.
                dispatch("observeUserAccountUidMappingNotification", uids(body.getString(5)));
                break;
            case 8:
                ChannelInfoImpl info = new ChannelInfoImpl();
                // Only the tag 8 time tag is copied into the room info.
                info.setTimetagMs(body.getLong(8));
                reply(response, info);
                break;
            case 20:
                AVChatManagerImpl.InstanceHolder.INSTANCE.notifyIncomingCall(chatData(body));
                break;
            case 21:
                // Tag 12 is the callee's answer: 1 agrees, 3 is busy, and 2 or any other value
                // rejects, so an unexpected 5 still becomes CALLEE_ACK_REJECT.
                int ack = body.getInteger(12);
                dispatch("observeCalleeAckNotification", new AVChatCalleeAckEvent(ack == 1 ? AVChatEventType.CALLEE_ACK_AGREE
                        : ack == 3 ? AVChatEventType.CALLEE_ACK_BUSY : AVChatEventType.CALLEE_ACK_REJECT, chatData(body)));
                break;
            case 22:
                dispatch("observeHangUpNotification", new AVChatCommonEvent(AVChatEventType.PEER_HANG_UP, chatData(body)));
                break;
            case 23:
                // Casting to byte keeps only the low eight bits of tag 12, e.g. 258 becomes 2.
                dispatch("observeControlNotification", new AVChatControlEvent(chatData(body), (byte) body.getInteger(12)));
                break;
            case 24:
                // Only 1 agrees and any other value rejects; tag 14 is passed as the event's third
                // argument.
                dispatch("observeOnlineAckNotification", new AVChatOnlineAckEvent(body.getInteger(12) == 1
                        ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT,
                        chatData(body), body.getInteger(14)));
                break;
            case 26:
                AVChatRecord record = AVChatRecord.parseRecordJson(body.getString(15));
                // When tag 15 yields no record, nothing is told.
                if (record != null) {
                    AVChatHelper.notifyRecordReceived(record, true);
                }
                break;
            default:
                // Unknown commands still answer the caller, with the code and a null result.
                reply(response, null);
        }
    }

    /**
     * Server-pushed notifications have no pending request, so their transaction is null and this
     * does nothing.
     */
    private static void reply(Response response, Object result) {
        Transaction transaction = response.getTransaction();
        if (transaction != null) {
            transaction.setResultCode(response.getResultCode()).setResult(result).reply();
        }
    }

    private static void dispatch(String method, Object event) {
        // Observer channels are "AVChatObserver/" plus the method, e.g.
        // AVChatObserver/observeHangUpNotification.
        ObserverDispatcher.dispatch("AVChatObserver/" + method, event);
    }

    private static ChatDataImpl chatData(Property body) {
        // Tags 1, 2, 3 and 8 feed the constructor; the steps below add peer uid 4, mappings 5,
        // configs 6 and 7, notify option 9 and 10, members 11 and channel name 13.
        ChatDataImpl data = new ChatDataImpl(body.getLong(1), body.getString(2), AVChatType.typeOfValue(body.getInteger(3)), body.getLong(8));
        data.setPeerUid(body.getLong(4));
        data.setUidMappings(uids(body.getString(5)));
        data.setChannelConfig(body.getString(6));
        data.setServerConfig(body.getString(7));
        AVChatNotifyOption option = new AVChatNotifyOption();
        option.extendMessage = body.getString(9);
        option.pushSound = body.getString(10);
        data.setNotifyOption(option);
        data.setMembers(strings(body.getString(11)));
        data.setChannelName(body.getString(13));
        return data;
    }

    /**
     * Never returns null: when the parser gives null the map is empty, and each value goes through
     * optLong, so a non-numeric value such as "x" becomes 0.
     */
    private static Map<String, Long> uids(String json) {
        Map<String, Long> map = new HashMap<>();
        JSONObject object = JsonExtrasParser.parse(json);
        if (object != null) {
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optLong(key));
            }
        }
        return map;
    }

    /**
     * Unlike uids, this gives null rather than an empty list when no array is read; otherwise it
     * gives one string per element, in order.
     */
    private static List<String> strings(String json) {
        JSONArray array = JsonExtrasParser.parseArray(json);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(JsonExtrasParser.getStringAt(array, i));
        }
        return list;
    }
}
