package com.netease.nimlib.user;

import com.netease.nimlib.biz.request.PackRequest;
import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.friend.UserInfoDbHelper;
import com.netease.nimlib.friend.UserInfoModel;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.protocol.pack.Packer;
import com.netease.nimlib.push.packet.property.TagProperty;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.service.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UserService: profiles from the uinfo table, or fetched from the IM server, kept there and told
 * to UserServiceObserve.observeUserInfoUpdate. The own profile's changes go to the server (service 3
 * command 2: a property of the changed tags) and, once it agrees, into the uinfo table.
 */
public class UserServiceImpl extends AbstractService implements UserService {

    @Override
    public NimUserInfo getUserInfo(String account) {
        // This is a local read from the uinfo table. fetchUserInfo is the way to get a profile
        // from the server.
        return UserInfoDbHelper.queryUserInfo(account);
    }

    /**
     * Fetches through FriendHelper, which keeps the profiles in the uinfo table and tells the observers.
     */
    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        final Transaction transaction = new Transaction();
        // A null or empty list is answered at once with an empty result, and no request is sent.
        if (accounts == null || accounts.isEmpty()) {
            transaction.setResult(new ArrayList<NimUserInfo>()).reply();
            return transaction;
        }
        FriendHelper.requestUserInfoWithCallback(accounts, new RequestCallback<ArrayList<UserInfoModel>>() {
            @Override
            public void onSuccess(ArrayList<UserInfoModel> infos) {
                // The profiles are saved before replying, so getUserInfo called after the reply
                // sees them.
                FriendHelper.saveUserInfoList(infos);
                // The reply holds a new list with the same profiles, typed as NimUserInfo.
                transaction.setResult(new ArrayList<NimUserInfo>(infos)).reply();
            }

            @Override
            public void onFailed(int code) {
                // A failure replies once with its code, and an exception replies once with the
                // throwable.
                transaction.setResultCode(code).reply();
            }

            @Override
            public void onException(Throwable exception) {
                transaction.setException(exception).reply();
            }
        });
        return transaction;
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        final TagProperty profile = new TagProperty();
        // A null map throws here, before anything is sent.
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            // Each value is sent as text. A null value becomes the string "null", and 5 becomes
            // "5".
            profile.put(field.getKey().getTag(), String.valueOf(field.getValue()));
        }
        // The local uinfo table is updated only in the Runnable, after the server accepts the
        // change.
        return send(new PackRequest(3, 2, new Packer().putProperty(profile)), new Runnable() {
            @Override
            public void run() {
                FriendHelper.updateSelfUserInfo(profile);
            }
        });
    }
}
