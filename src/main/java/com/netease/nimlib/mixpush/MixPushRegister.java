package com.netease.nimlib.mixpush;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registers with the vendor push services configured in MixPushConfig; each answers with a token
 * through its receiver (MiPushReceiver, MZPushReceiver).
 */
public class MixPushRegister {

    public static void register(Context context, MixPushConfig config) {
        if (!TextUtils.isEmpty(config.xmAppId) && !TextUtils.isEmpty(config.xmAppKey)) {
            MiPushClient.registerPush(context, config.xmAppId, config.xmAppKey);
        }
        if (!TextUtils.isEmpty(config.mzAppId) && !TextUtils.isEmpty(config.mzAppKey)) {
            PushManager.register(context, config.mzAppId, config.mzAppKey);
        }
    }
}
