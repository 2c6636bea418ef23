package com.netease.nimlib.mixpush.receiver;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;

/**
 * Finds the app's own push receivers: the receiver the app's manifest declares that extends
 * MiPushMessageReceiver or MeiZuPushReceiver, or null when it declares none.
 */
public class PushReceiverProvider {

    public static MiPushMessageReceiver getMiReceiver(Context context) {
        return find(context, MiPushMessageReceiver.class);
    }

    public static MeiZuPushReceiver getMeiZuReceiver(Context context) {
        return find(context, MeiZuPushReceiver.class);
    }

    private static <T> T find(Context context, Class<T> type) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
                Class<?> clazz = Class.forName(info.name);
                if (type.isAssignableFrom(clazz)) {
                    return type.cast(clazz.getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            NimLogger.logPush("app push receiver not available: " + e);
        }
        return null;
    }
}
