package com.netease.nimlib.plugin;

import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.biz.handler.AuthResponseHandler;
import com.netease.nimlib.biz.handler.DataResponseHandler;
import com.netease.nimlib.biz.handler.MsgResponseHandler;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.biz.response.auth.LogoutResponse;
import com.netease.nimlib.biz.response.friend.AddFriendResponse;
import com.netease.nimlib.biz.response.friend.BlackListResponse;
import com.netease.nimlib.biz.response.friend.FriendListResponse;
import com.netease.nimlib.biz.response.friend.MarkBlackResponse;
import com.netease.nimlib.biz.response.msg.ReceiveMessageNotify;
import com.netease.nimlib.biz.response.msg.SendMessageResponse;
import com.netease.nimlib.biz.response.team.JoinTeamResponse;
import com.netease.nimlib.biz.response.team.TeamListResponse;
import com.netease.nimlib.biz.response.team.TeamResponse;
import com.netease.nimlib.biz.response.user.GetUserInfoResponse;
import com.netease.nimlib.biz.response.user.UpdateUserInfoResponse;
import com.netease.nimlib.friend.FriendServiceImpl;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.misc.MiscServiceImpl;
import com.netease.nimlib.msg.MsgServiceImpl;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.team.TeamServiceImpl;
import com.netease.nimlib.user.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own services and responses: sign-in, messages, friends, teams, user profiles and the cache.
 */
public class CorePlugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends AbstractService>> getServiceImplementations() {
        Map<Class<?>, Class<? extends AbstractService>> map = new HashMap<>();
        map.put(AuthService.class, AuthServiceImpl.class);
        map.put(MsgService.class, MsgServiceImpl.class);
        map.put(FriendService.class, FriendServiceImpl.class);
        map.put(TeamService.class, TeamServiceImpl.class);
        map.put(UserService.class, UserServiceImpl.class);
        map.put(MiscService.class, MiscServiceImpl.class);
        return map;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map<Class<? extends Response>, ResponseHandler> map = new HashMap<>();
        AuthResponseHandler auth = new AuthResponseHandler();
        map.put(LoginResponse.class, auth);
        map.put(LogoutResponse.class, auth);
        DataResponseHandler data = new DataResponseHandler();
        map.put(GetUserInfoResponse.class, data);
        map.put(UpdateUserInfoResponse.class, data);
        map.put(AddFriendResponse.class, data);
        map.put(FriendListResponse.class, data);
        map.put(BlackListResponse.class, data);
        map.put(MarkBlackResponse.class, data);
        map.put(TeamResponse.class, data);
        map.put(JoinTeamResponse.class, data);
        map.put(TeamListResponse.class, data);
        map.put(SendMessageResponse.class, data);
        map.put(ReceiveMessageNotify.class, new MsgResponseHandler());
        return map;
    }
}
