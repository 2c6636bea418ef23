package com.netease.nimlib.user;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.user.GetUserInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.user.GetUserInfoResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.friend.UserInfoDbHelper;
import com.netease.nimlib.friend.UserInfoModel;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.net.protocol.property.Property;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.service.ObserverDispatcher;
import com.netease.nimlib.service.Transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * UserService: profiles from the uinfo table, or fetched from the IM server, kept there and told
 * to UserServiceObserve.observeUserInfoUpdate.
 */
public class UserServiceImpl extends AbstractService implements UserService {

    @Override
    public NimUserInfo getUserInfo(String account) {
        return UserInfoDbHelper.queryUserInfo(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        final Transaction transaction = new Transaction();
        RequestDispatcher.getInstance().sendTask(new RequestTask(new GetUserInfoRequest(accounts)) {
            @Override
            public void onResponse(Response response) {
                transaction.setResultCode(response.getResultCode());
                if (response.isSuccess()) {
                    ArrayList<NimUserInfo> infos = new ArrayList<>();
                    for (Property property : ((GetUserInfoResponse) response).getUserInfos()) {
                        UserInfoModel info = UserInfoModel.fromProperty(property);
                        UserInfoDbHelper.saveUserInfo(info);
                        infos.add(info);
                    }
                    ObserverDispatcher.dispatch("UserServiceObserve/observeUserInfoUpdate", infos);
                    transaction.setResult(infos);
                }
                transaction.reply();
            }
        });
        return transaction;
    }
}
