/*
 * Keeps one SharedPreferences handle for the whole process. It is built on the first getInstance
 * call from the application context, so later calls with any Context share it. getInt and putInt
 * read and write int values in it.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The kit's own settings (e.g. the chat font size), kept in a SharedPreferences file.
 */
public class PreferencesUtils {

    private static final String FILE_NAME = "uikit_preferences";

    private static PreferencesUtils instance;

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesUtils(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but getInt sees the new value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
