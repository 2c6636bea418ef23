package com.netease.nimlib.mixpush.handler;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.log.NimLogger;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

/**
 * Handles a vendor push channel's events for the SDK: keeps the device token the vendor issued, and
 * opens the app's launcher screen with the extras of a clicked SDK notification.
 */
public class PushProcessor {

    private final int type;

    private String token;

    PushProcessor(int type) {
        this.type = type;
    }

    /**
     * The token of this channel; null when registration failed.
     */
    public void onToken(String token) {
        NimLogger.logPush("push type " + type + " token " + token);
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void onNotificationClicked(Context context, MiPushMessage message) {
        onNotificationClicked(context, message.getExtra());
    }

    public void onNotificationClicked(Context context, Map<String, String> extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            NimLogger.logPush("no launcher activity for the clicked notification");
            return;
        }
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // a running launcher activity gets the extras in onNewIntent instead of only coming to the front
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
