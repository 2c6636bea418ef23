package com.netease.nimlib.service;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the observers registered through the observer services, by key "Interface/method", and
 * hands each event to them on the main thread.
 */
public class ObserverDispatcher {

    /**
     * Guarded by the class lock, and each list holds an observer at most once.
     */
    private static final Map<String, List<Observer>> observers = new HashMap<>();

    private static final PushAwakeManager awakeManager = new PushAwakeManager();

    /**
     * Counts the runnables that are posted but not yet run; guarded by awakeManager's lock.
     */
    private static int pending;

    public static synchronized void register(String key, Observer observer, boolean register) {
        List<Observer> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        // Removing first makes a second register a no-op, and register false only removes. Lists
        // that become empty stay in the map.
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    public static void dispatch(String key, final Object event) {
        final List<Observer> targets;
        synchronized (ObserverDispatcher.class) {
            List<Observer> list = observers.get(key);
            if (list == null || list.isEmpty()) {
                return;
            }
            // A copy, so observers can register or unregister during delivery, and the lock is not
            // held while they run.
            targets = new ArrayList<>(list);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (Observer observer : targets) {
                    observer.onEvent(event);
                }
            }
        });
    }

    /**
     * Hands an event or answer for the UI to the main thread. While some wait there, the UI is woken
     * (PushAwakeManager, with the number waiting); once none waits, the wake-up history starts over.
     */
    static void post(final Runnable runnable) {
        synchronized (awakeManager) {
            pending++;
            if (NimCore.getContext() != null) {
                // With no context the count still rises, but no wake-up is sent.
                awakeManager.awakeUi(NimCore.getContext(), pending);
            }
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    synchronized (awakeManager) {
                        if (--pending == 0) {
                            awakeManager.reset();
                        }
                    }
                }
            }
        });
    }

    static Handler mainHandler() {
        // Creates a new Handler on each call; every one of them posts to the same main looper.
        return new Handler(Looper.getMainLooper());
    }
}
