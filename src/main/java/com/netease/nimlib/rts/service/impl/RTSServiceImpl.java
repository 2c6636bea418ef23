package com.netease.nimlib.rts.service.impl;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.rts.KeepCallingResult;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.RTSSessionInfo;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;
import com.netease.nimlib.service.ServiceImpl;

import java.util.Collections;
import java.util.List;

/**
 * RTSService over the IM server (service 15): create a session (command 1: tunnel types, callee,
 * name, extra; one-to-one with a callee, by name without), accept or reject (2: channel id, byte
 * 1 or 0), hang up (5: channel id), control (7: channel id, type, text), keep calling (9: channel
 * id, accounts) and join by name (10: name).
 */
public class RTSServiceImpl extends ServiceImpl implements RTSService {

    private static final int SERVICE = 15;

    @Override
    public AbortableFuture<RTSSessionInfo> createSession1(List<RTSTunnelType> tunnelTypes, String account, RTSNotifyOption notifyOption) {
        // A null option sends a null extra; the callee account goes in and the name stays null.
        return create(tunnelTypes, account, null, notifyOption == null ? null : notifyOption.extendMessage);
    }

    @Override
    public InvocationFuture<Void> acceptSession1(RTSSessionInfo info) {
        // Accept and reject share command 2; only the trailing byte differs, with 1 for accept and
        // 0 for reject.
        return send(new PackRequest(SERVICE, 2, new Packer().putLong(info.getChannelId()).putByte(1)));
    }

    @Override
    public InvocationFuture<Void> rejectSession1(RTSSessionInfo info) {
        return send(new PackRequest(SERVICE, 2, new Packer().putLong(info.getChannelId()).putByte(0)));
    }

    @Override
    public InvocationFuture<Void> hangUpSession1(long channelId) {
        return send(new PackRequest(SERVICE, 5, new Packer().putLong(channelId)));
    }

    @Override
    public InvocationFuture<Void> sendControlCommand(long channelId, byte type, String command) {
        return send(new PackRequest(SERVICE, 7, new Packer().putLong(channelId).putByte(type).putString(command)));
    }

    @Override
    public InvocationFuture<KeepCallingResult> sendKeepCallingNotifyToIOS(RTSSessionInfo info) {
        // The session's accounts follow the channel id, packed as strings by packStrings.
        return send(new PackRequest(SERVICE, 9, PackRequest.packStrings(new Packer().putLong(info.getChannelId()), info.getAccounts())));
    }

    @Override
    public InvocationFuture<RTSSessionInfo> createSession2(String name, String extra) {
        // A named session always has the data tunnel only and no callee account.
        return create(Collections.singletonList(RTSTunnelType.DATA), null, name, extra);
    }

    @Override
    public AbortableFuture<RTSSessionInfo> joinSession2(String name) {
        return send(new PackRequest(SERVICE, 10, new Packer().putString(name)));
    }

    /**
     * Asks for the members of the session by name; the answer comes as a mapping event.
     */
    @Override
    public void queryUserAccounts(String name, List<Long> uids) {
        // Sends the same command-10 body as joinSession2 but returns no future, so the only answer
        // is the mapping event.
        RequestDispatcher.getInstance().sendRequest(new PackRequest(SERVICE, 10, new Packer().putString(name)));
    }

    private AbortableFuture<RTSSessionInfo> create(List<RTSTunnelType> tunnelTypes, String account, String name, String extra) {
        // The body is the count of tunnel types, each type's enum name, then account, name and
        // extra in that order. A null list throws here before anything is sent.
        Packer body = new Packer().putInt(tunnelTypes.size());
        for (RTSTunnelType type : tunnelTypes) {
            body.putString(type.name());
        }
        return send(new PackRequest(SERVICE, 1, body.putString(account).putString(name).putString(extra)));
    }
}
