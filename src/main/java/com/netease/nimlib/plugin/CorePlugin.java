package com.netease.nimlib.plugin;

import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.biz.handler.AuthResponseHandler;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.auth.LoginResponse;
import com.netease.nimlib.biz.response.auth.LogoutResponse;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own services and responses: sign-in.
 */
public class CorePlugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends AbstractService>> getServiceImplementations() {
        Map<Class<?>, Class<? extends AbstractService>> map = new HashMap<>();
        map.put(AuthService.class, AuthServiceImpl.class);
        return map;
    }

    @Override
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map<Class<? extends Response>, ResponseHandler> map = new HashMap<>();
        AuthResponseHandler auth = new AuthResponseHandler();
        map.put(LoginResponse.class, auth);
        map.put(LogoutResponse.class, auth);
        return map;
    }
}
