package com.netease.nimlib.rts;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSNotifyOption;

import java.util.List;

/**
 * The IM server's real-time session requests: one-to-one sessions (create, accept, reject, hang
 * up, control, keep calling) and sessions by name (create, join, the accounts of their uids).
 */
public interface RTSService {

    /**
     * The 1 methods serve one-to-one sessions and the 2 methods serve sessions by name.
     */
    AbortableFuture<RTSSessionInfo> createSession1(List<RTSTunnelType> tunnelTypes, String account, RTSNotifyOption notifyOption);

    InvocationFuture<Void> acceptSession1(RTSSessionInfo info);

    InvocationFuture<Void> rejectSession1(RTSSessionInfo info);

    InvocationFuture<Void> hangUpSession1(long channelId);

    InvocationFuture<Void> sendControlCommand(long channelId, byte type, String command);

    InvocationFuture<KeepCallingResult> sendKeepCallingNotifyToIOS(RTSSessionInfo info);

    InvocationFuture<RTSSessionInfo> createSession2(String name, String extra);

    AbortableFuture<RTSSessionInfo> joinSession2(String name);

    /**
     * This returns nothing. The accounts arrive later as a JoinSessionResponse, which
     * RtsResponseHandler turns into an AccountIdMappingEvent.
     */
    void queryUserAccounts(String name, List<Long> uids);
}
