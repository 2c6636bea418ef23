package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.mixpush.MixPushRegister;
import com.netease.nimlib.plugin.PluginManager;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.service.ObserverDispatcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The SDK's entry: init, then the services. A service interface gives the implementation a plugin
 * registers; an observer interface (every method observeXxx(Observer, boolean)) registers the
 * observers under "Interface/method", where the SDK's notifications reach them on the main thread.
 */
public class NIMClient {

    /**
     * Keeps the context and options, loads the plugins, registers with the configured vendor push
     * services and, given a valid LoginInfo, signs in with it.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        // Core init goes first because the plugins, push registration and sign-in all read its
        // context and options.
        NimCore.init(context, options);
        PluginManager.load(NimCore.getContext());
        if (NimCore.getOptions().mixPushConfig != null) {
            MixPushRegister.register(NimCore.getContext(), NimCore.getOptions().mixPushConfig);
        }
        if (info != null && info.valid()) {
            getService(AuthService.class).login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = PluginManager.getService(clazz);
        if (service != null) {
            return clazz.cast(service);
        }
        // Without a registered implementation, every method must have the shape (Observer,
        // boolean); a single other method fails the whole lookup.
        for (Method method : clazz.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length != 2 || types[0] != Observer.class || types[1] != boolean.class) {
                throw new IllegalArgumentException("no service registered for " + clazz.getName());
            }
        }
        final String prefix = clazz.getSimpleName() + "/";
        return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString run on the handler itself, not on the proxy.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // The key is the interface's simple name and the method name, e.g.
                // "FriendServiceObserve/observeBlackListChangedNotify"; the proxy call always
                // returns null.
                ObserverDispatcher.register(prefix + method.getName(), (Observer) args[0], (Boolean) args[1]);
                return null;
            }
        }));
    }
}
