// Stand-in for the Meizu push SDK's PushManager and the device push service behind it (vendor library, not on Maven Central).
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Registration with the Meizu push service, and the service's deliveries: each goes as a broadcast
 * to the app's receiver, which MzPushMessageReceiver reads back.
 */
public class PushManager {

    static final String ACTION_REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";

    /**
     * Issues a new push id for the app; an empty app id or key gives none.
     */
    public static void register(Context context, String appId, String appKey) {
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(context.getPackageName())
                .putExtra("pushId", ok ? UUID.randomUUID().toString() : null));
    }

    /**
     * What the device's push service sends when the user taps a notification with this
     * self-defined content (JSON extras).
     */
    public static void clickNotification(Context context, String selfDefineContent) {
        context.sendBroadcast(new Intent(ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra("content", selfDefineContent));
    }
}
