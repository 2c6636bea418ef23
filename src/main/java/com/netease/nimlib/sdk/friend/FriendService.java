package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

/**
 * The signed-in account's friends, kept by the server.
 */
public interface FriendService {

    InvocationFuture<Void> addFriend(AddFriendData data);

    /**
     * The accounts of the signed-in account's friends.
     */
    InvocationFuture<List<String>> queryFriendAccounts();

    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);

    /**
     * The accounts the signed-in account blacklisted.
     */
    InvocationFuture<List<String>> getBlackList();
}
