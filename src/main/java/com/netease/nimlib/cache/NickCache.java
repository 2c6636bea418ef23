package com.netease.nimlib.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest nickname of each account the SDK has seen.
 */
public class NickCache {

    /**
     * The one cache.
     */
    public static final class Holder {
        public static final NickCache INSTANCE = new NickCache();
    }

    private final Map<String, String> nicks = new ConcurrentHashMap<>();

    public void put(String account, String nick) {
        // ConcurrentHashMap rejects null keys and values, so such pairs are dropped here instead
        // of throwing.
        if (account != null && nick != null) {
            nicks.put(account, nick);
        }
    }
}
