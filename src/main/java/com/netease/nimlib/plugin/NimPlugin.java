package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.service.ServiceImpl;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * A part of the SDK: the service implementations and response handlers it registers, and its
 * lifecycle. Plugins use either naming (getServices/init/release or
 * getServiceImplementations/onInit/onStart/onRelease); PluginManager calls both.
 */
public interface NimPlugin {

    /**
     * Empty unless overridden. PluginManager merges this map and getServiceImplementations into
     * one, so a plugin may fill either.
     */
    default Map<Class<?>, Class<? extends ServiceImpl>> getServices() {
        return Collections.emptyMap();
    }

    default Map<Class<?>, Class<? extends AbstractService>> getServiceImplementations() {
        return Collections.emptyMap();
    }

    /**
     * This has no default, so every plugin must supply it. PluginManager passes what it returns to
     * RequestDispatcher.registerHandlers.
     */
    Map<Class<? extends Response>, ResponseHandler> getResponseHandlers();

    default MsgAttachment parseAttachment(int type, JSONObject json) {
        return null;
    }

    /**
     * PluginManager calls init, onInit and onStart, in that order, once per load.
     */
    default void init(Context context) {
    }

    default void onInit(Context context) {
    }

    default void onStart(Context context) {
    }

    default void clear() {
    }

    default void release(Context context) {
    }

    default void onRelease() {
    }
}
