/*
 * Builds the plugin list once per process. The core plugin always comes first, followed by each
 * named class that can be created by reflection; any class that fails is skipped. In list order,
 * each plugin's two service maps are merged, its handlers are registered with RequestDispatcher,
 * and init, onInit and onStart run in that order. getService later creates each implementation the
 * first time it is asked for and reuses it after that.
 */
package com.netease.nimlib.plugin;

import android.content.Context;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.log.NimLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the SDK's plugins (the core one and those named below, when present), registers their
 * response handlers and hands out one instance of each service implementation.
 */
public class PluginManager {

    private static final String[] PLUGINS = {
            "com.netease.nimlib.avchat.plugin.Plugin",
            "com.netease.nimlib.rts.plugin.Plugin",
            "com.netease.nimlib.document.plugin.Plugin"
    };

    private static final Map<Class<?>, Class<? extends AbstractService>> services = new HashMap<>();

    private static final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * Set before any loading starts, so a second call does nothing, even if a plugin threw partway
     * through the first.
     */
    private static boolean loaded;

    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        List<NimPlugin> plugins = new ArrayList<>();
        plugins.add(new CorePlugin());
        for (String name : PLUGINS) {
            // A missing class, a missing no-argument constructor or a link failure is only logged,
            // and that plugin is dropped.
            try {
                plugins.add((NimPlugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError e) {
                NimLogger.info("plugin not loaded: " + name);
            }
        }
        for (NimPlugin plugin : plugins) {
            // Later puts replace earlier ones. A plugin further down the list wins when two
            // plugins map the same interface, and within one plugin getServiceImplementations wins
            // over getServices.
            services.putAll(plugin.getServices());
            services.putAll(plugin.getServiceImplementations());
            RequestDispatcher.getInstance().registerHandlers(plugin.getResponseHandlers());
            plugin.init(context);
            plugin.onInit(context);
            plugin.onStart(context);
        }
    }

    /**
     * The implementation registered for a service interface, or null when none is.
     */
    public static synchronized Object getService(Class<?> clazz) {
        Class<? extends AbstractService> impl = services.get(clazz);
        if (impl == null) {
            return null;
        }
        // Instances are keyed by implementation class, so two interfaces mapped to one class share
        // a single instance.
        Object service = instances.get(impl);
        if (service == null) {
            try {
                service = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // A failed construction is rethrown unchecked and nothing is cached, so the next
                // call tries again.
                throw new IllegalStateException(e);
            }
            instances.put(impl, service);
        }
        return service;
    }
}
