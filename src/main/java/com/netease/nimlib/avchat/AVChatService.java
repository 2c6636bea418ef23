/*
 * Declares the calling operations: placing, accepting, rejecting and hanging up calls, creating
 * and joining named channels, control commands, uid lookups and net-detect uploads. call and
 * joinChannelByName return an AbortableFuture that can be cancelled, most others return an
 * InvocationFuture, and the void methods hand no result back.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.List;

public interface AVChatService {
    AbortableFuture<ChatDataImpl> call(String account, AVChatType type, AVChatNotifyOption notifyOption, String extra);

    InvocationFuture<Void> accept(ChatDataImpl data, String extra);

    InvocationFuture<Void> hangUp(long chatId);

    InvocationFuture<Void> reject(ChatDataImpl data, String extra);

    InvocationFuture<AccountIdList> sendKeepCallingNotifyToIOS(ChatDataImpl data);

    void queryUserAccountUidMapping(String channelName, List<Long> uids);

    InvocationFuture<Void> sendControlCommand(long chatId, byte command);

    InvocationFuture<ChannelInfoImpl> createChannelByName(String channelName, boolean liveMode, String extra);

    AbortableFuture<ChatDataImpl> joinChannelByName(String channelName, boolean liveMode, String extra);

    void uploadNetDetectResult(String result);
}
