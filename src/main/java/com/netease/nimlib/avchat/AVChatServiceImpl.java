package com.netease.nimlib.avchat;

import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.service.Transaction;

import org.json.JSONArray;

import java.util.List;

/**
 * AVChatService over the IM server (service 14). Each request and answer body is one property;
 * AVChatResponseHandler reads the answers. Tags: 1 chat id, 2 account, 3 call type, 4 own uid in
 * the channel, 5 account to uid map (JSON), 6 channel config and 7 server config (JSON), 8 time
 * tag (ms), 9 extend message, 10 push sound, 11 accounts (JSON array), 12 command or event,
 * 13 channel name, 14 client type, 15 call record (JSON), 16 force keep calling, 17 live mode,
 * 18 client info, 19 net detect result. Commands: 1 call, 2 accept, 3 reject, 4 hang up,
 * 5 control, 6 keep calling, 7 uid mapping, 8 create a room, 9 join a room, 10 net detect result.
 */
@SuppressWarnings("unchecked")
public class AVChatServiceImpl extends AbstractService implements AVChatService {

    public static final int SERVICE_ID = 14;

    /**
     * Every request body is a single property packed on its own; the command picks the meaning of
     * the tags.
     */
    private Transaction send(int command, Property body) {
        return send(new PackRequest(SERVICE_ID, command, new Packer().putProperty(body)));
    }

    /**
     * The chat id goes as a decimal string, e.g. 42 becomes "42".
     */
    private static Property chat(long chatId) {
        return new Property().put(1, String.valueOf(chatId));
    }

    @Override
    public AbortableFuture<ChatDataImpl> call(String account, AVChatType type, AVChatNotifyOption notifyOption, String extra) {
        // The caller's extra goes as client info (tag 18); the call type is sent as its numeric
        // value in text.
        Property body = new Property().put(2, account).put(3, String.valueOf(type.getValue())).put(18, extra);
        if (notifyOption != null) {
            // Without options, tags 9, 10 and 16 are left out; force keep calling is "1" or "0".
            body.put(9, notifyOption.extendMessage).put(10, notifyOption.pushSound).put(16, notifyOption.forceKeepCalling ? "1" : "0");
        }
        return send(1, body);
    }

    @Override
    public InvocationFuture<Void> accept(ChatDataImpl data, String extra) {
        return send(2, chat(data.getChatId()).put(18, extra));
    }

    @Override
    public InvocationFuture<Void> hangUp(long chatId) {
        return send(4, chat(chatId));
    }

    @Override
    public InvocationFuture<Void> reject(ChatDataImpl data, String extra) {
        return send(3, chat(data.getChatId()).put(18, extra));
    }

    @Override
    public InvocationFuture<AccountIdList> sendKeepCallingNotifyToIOS(ChatDataImpl data) {
        return send(6, chat(data.getChatId()));
    }

    @Override
    public void queryUserAccountUidMapping(String channelName, List<Long> uids) {
        // The uids go as JSON array text, e.g. [5, 9] becomes "[5,9]"; nothing is returned here,
        // and the answer arrives through the response handler.
        send(7, new Property().put(13, channelName).put(11, new JSONArray(uids).toString()));
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long chatId, byte command) {
        // The command byte goes as decimal text, so a negative byte gives "-1" and the like.
        return send(5, chat(chatId).put(12, String.valueOf(command)));
    }

    @Override
    public InvocationFuture<ChannelInfoImpl> createChannelByName(String channelName, boolean liveMode, String extra) {
        // Creating a room sends the extra as the extend message (tag 9); joining sends it as
        // client info (tag 18).
        return send(8, new Property().put(13, channelName).put(17, liveMode ? "1" : "0").put(9, extra));
    }

    @Override
    public AbortableFuture<ChatDataImpl> joinChannelByName(String channelName, boolean liveMode, String extra) {
        return send(9, new Property().put(13, channelName).put(17, liveMode ? "1" : "0").put(18, extra));
    }

    @Override
    public void uploadNetDetectResult(String result) {
        send(10, new Property().put(19, result));
    }
}
