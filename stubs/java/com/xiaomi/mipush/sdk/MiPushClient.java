// Stand-in for the Xiaomi push SDK's client and the device push service behind it (vendor jar, not on Maven Central).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registration with the Xiaomi push service, and the service's deliveries: each goes as a
 * "com.xiaomi.mipush.RECEIVE_MESSAGE" broadcast to the app's receiver, which PushMessageReceiver
 * reads back.
 */
public class MiPushClient {

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /** Result code of a registration without an app id or key. */
    static final long CODE_BAD_APP = 70000001L;

    /**
     * Issues a new registration id for the app, or fails for an empty app id or key.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("command", "register")
                .putExtra("regId", ok ? UUID.randomUUID().toString() : null)
                .putExtra("resultCode", ok ? 0L : CODE_BAD_APP));
    }

    /**
     * What the device's push service sends when the user taps a notification with these extras.
     */
    public static void clickNotification(Context context, Map<String, String> extra) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("extra", new HashMap<>(extra)));
    }
}
