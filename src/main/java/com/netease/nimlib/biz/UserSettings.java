package com.netease.nimlib.biz;

/**
 * The signed-in account's settings switch (tag 1 of its settings packet).
 */
public class UserSettings {

    /**
     * Volatile so a switch set on one thread is seen by others.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
