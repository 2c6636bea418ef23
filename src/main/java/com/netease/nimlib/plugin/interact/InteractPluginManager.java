package com.netease.nimlib.plugin.interact;

/**
 * Hands out the interfaces optional plugins offer the SDK. No chat room plugin ships with this SDK,
 * so there is no IChatRoomInteract to hand out.
 */
public class InteractPluginManager {

    private static final InteractPluginManager instance = new InteractPluginManager();

    public static InteractPluginManager getInstance() {
        return instance;
    }

    /**
     * The plugin's implementation of the interface, or null when no loaded plugin offers it.
     */
    public Object getInteract(Class<?> clazz) {
        // This always returns null, for every class, so callers must handle null.
        return null;
    }
}
