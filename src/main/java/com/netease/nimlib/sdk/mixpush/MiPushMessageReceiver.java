package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * Base of the app's own Xiaomi push receiver: declared in the app's manifest, it gets the Xiaomi
 * push events that are not the SDK's.
 */
public abstract class MiPushMessageReceiver extends BroadcastReceiver {

    /**
     * Empty, so the raw broadcast is not handled here. The event methods below do nothing unless
     * the app overrides them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /**
     * Gets the result of registering with Xiaomi push.
     */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
