package com.netease.nim.uikit.api;

/**
 * The steps of an activity's life that {@code UI} reports through its lifecycleSubject.
 */
public enum ActivityLifeCycleEvent {
    /**
     * Declared in the order an activity passes through them.
     */
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
