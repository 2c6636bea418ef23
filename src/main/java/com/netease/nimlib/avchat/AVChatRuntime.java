package com.netease.nimlib.avchat;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the call requests tell the server about this client: the OS and its version.
 */
final class AVChatRuntime {

    private static final AVChatRuntime instance = new AVChatRuntime();

    static AVChatRuntime getInstance() {
        return instance;
    }

    String getClientInfo() {
        try {
            // os_ver is the integer API level, for example 28.
            return new JSONObject().put("os", "aos").put("os_ver", Build.VERSION.SDK_INT).toString();
        } catch (JSONException e) {
            // The caller then sends a null client info.
            return null;
        }
    }
}
