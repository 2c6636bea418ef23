/*
 * Registers the RTS module with the core. It binds the RTSService interface to its implementation
 * and routes eleven session response types to one RtsResponseHandler. The lifecycle hooks do
 * nothing and no attachments are parsed, so the plugin keeps no state of its own.
 */
package com.netease.nimlib.rts.plugin;

import android.content.Context;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.rts.RTSService;
import com.netease.nimlib.rts.protocol.handler.impl.RtsResponseHandler;
import com.netease.nimlib.rts.protocol.packet.response.session.AckSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CalleeAckNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CloseNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CloseSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.ControlNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.ControlResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.CreateSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.JoinSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.KeepNotifyResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.LeaveSessionResponse;
import com.netease.nimlib.rts.protocol.packet.response.session.OnlineAckNotifyResponse;
import com.netease.nimlib.rts.service.impl.RTSServiceImpl;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.service.ServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Plugin implements NimPlugin {

    /**
     * One interface-to-implementation entry, hence the map capacity of 1.
     */
    @Override
    public final Map<Class<?>, Class<? extends ServiceImpl>> getServices() {
        Map<Class<?>, Class<? extends ServiceImpl>> map = new HashMap<>(1);
        map.put(RTSService.class, RTSServiceImpl.class);
        return map;
    }

    /**
     * A new handler and a new map are built on every call; within one map, every response class
     * points at the same instance.
     */
    @Override
    public final Map<Class<? extends Response>, ResponseHandler> getResponseHandlers() {
        Map<Class<? extends Response>, ResponseHandler> map = new HashMap<>();
        // all RTS responses share a single handler
        final RtsResponseHandler processor = new RtsResponseHandler();
        map.put(CloseSessionResponse.class, processor);
        map.put(KeepNotifyResponse.class, processor);
        map.put(CalleeAckNotifyResponse.class, processor);
        map.put(CloseNotifyResponse.class, processor);
        map.put(CreateSessionResponse.class, processor);
        map.put(ControlNotifyResponse.class, processor);
        map.put(AckSessionResponse.class, processor);
        map.put(ControlResponse.class, processor);
        map.put(JoinSessionResponse.class, processor);
        map.put(LeaveSessionResponse.class, processor);
        map.put(OnlineAckNotifyResponse.class, processor);
        return map;
    }

    /**
     * Nothing to clear, since no state is kept.
     */
    @Override
    public final void clear() {

    }


    /**
     * Returns null for every attachment type and JSON body.
     */
    @Override
    public final MsgAttachment parseAttachment(int i, JSONObject jsonObject) {
        return null;
    }

    /**
     * No setup is needed on init.
     */
    @Override
    public final void init(Context context) {

    }

    /**
     * No teardown is needed on release.
     */
    @Override
    public final void release(Context context) {

    }

}
