/*
 * Registers the calls part of the SDK by mapping AVChatService to AVChatServiceImpl and mapping
 * every response class nested in AVChatResponse to one shared AVChatResponseHandler.
 */
package com.netease.nimlib.avchat.plugin;

import com.netease.nimlib.avchat.AVChatService;
import com.netease.nimlib.avchat.AVChatServiceImpl;
import com.netease.nimlib.avchat.protocol.AVChatResponse;
import com.netease.nimlib.avchat.protocol.AVChatResponseHandler;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.plugin.NimPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The calls part of the SDK: AVChatService and the call service's packets.
 */
public class Plugin implements NimPlugin {

    @Override
    public Map<Class<?>, Class<? extends AbstractService>> getServiceImplementations() {
        Map<Class<?>, Class<? extends AbstractService>> map = new HashMap<>();
        map.put(AVChatService.class, AVChatServiceImpl.class);
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map<Class<? extends Response>, ResponseHandler> map = new HashMap<>();
        AVChatResponseHandler handler = new AVChatResponseHandler();
        // getDeclaredClasses finds the nested classes by reflection, so a new nested
        // AVChatResponse class is registered with no change here. All sixteen present share this
        // one handler instance, and the unchecked cast relies on every nested class extending
        // Response.
        for (Class<?> clazz : AVChatResponse.class.getDeclaredClasses()) {
            map.put((Class<? extends Response>) clazz, handler);
        }
        return map;
    }
}
