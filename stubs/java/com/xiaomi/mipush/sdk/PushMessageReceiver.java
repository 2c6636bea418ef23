// Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk, vendor jar, not on Maven Central).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.Map;

/**
 * Base of a Xiaomi push receiver: reads the broadcasts MiPushClient sends, a command result
 * (registration) or a notification click, into the callbacks.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            String regId = intent.getStringExtra("regId");
            // Every command goes to onReceiveRegisterResult only; the Xiaomi SDK also hands a
            // registration result to onCommandResult.
            onReceiveRegisterResult(context, new MiPushCommandMessage(command,
                    regId == null ? Collections.<String>emptyList() : Collections.singletonList(regId),
                    intent.getLongExtra("resultCode", 0L)));
        } else if (intent.hasExtra("extra")) {
            onNotificationMessageClicked(context, new MiPushMessage((Map<String, String>) intent.getSerializableExtra("extra")));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }
}
