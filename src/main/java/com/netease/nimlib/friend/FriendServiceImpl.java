package com.netease.nimlib.friend;

import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

/**
 * FriendService over the IM server: add a friend (service 12 command 1: account, verify type,
 * message), list the friends (command 2), list the black list (command 3) and put an account on or
 * off it (command 4: account, 1 to add or 0 to remove). A black-list change the server made is kept
 * and told through FriendHelper.setBlacklisted.
 */
public class FriendServiceImpl extends AbstractService implements FriendService {

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        // The order is account, then verify type, then message. The verify type is sent as its
        // ordinal, so reordering that enum changes what the server gets.
        return send(new PackRequest(12, 1, new Packer().putString(data.getAccount())
                .putInt(data.getVerifyType().ordinal()).putString(data.getMsg())));
    }

    @Override
    public InvocationFuture<List<String>> queryFriendAccounts() {
        return send(new PackRequest(12, 2, new Packer()));
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        return markBlack(account, true);
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        return markBlack(account, false);
    }

    /**
     * add true sends 1, and false sends 0.
     */
    private InvocationFuture<Void> markBlack(final String account, final boolean add) {
        // The local black list changes only after the server accepts, through the success
        // runnable.
        return send(new PackRequest(12, 4, new Packer().putString(account).putInt(add ? 1 : 0)), new Runnable() {
            @Override
            public void run() {
                // Runs before the caller's future is answered, so the caller already sees the
                // local change.
                FriendHelper.setBlacklisted(account, add);
            }
        });
    }

    @Override
    public InvocationFuture<List<String>> getBlackList() {
        return send(new PackRequest(12, 3, new Packer()));
    }
}
