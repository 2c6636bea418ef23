/*
 * Initializes the SDK with app ids and keys for both push SDKs, then fakes notification clicks
 * through each SDK's click entry point. The processors looked up by 5 and 7 must each hold a
 * 36-character token. Only clicks that carry nim=1 may start an activity, and each started
 * activity must have ACTION_MAIN and the click's sessionId.
 */
package com.netease.nimlib.mixpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.PushManager;
import com.netease.nimlib.mixpush.handler.PushProcessorFactory;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MixPushTest {

    @Test
    public void tokensAndSdkClicksReachTheProcessors() {
        Application app = RuntimeEnvironment.getApplication();
        SDKOptions options = new SDKOptions();
        options.mixPushConfig = new MixPushConfig();
        options.mixPushConfig.xmAppId = "xm";
        options.mixPushConfig.xmAppKey = "xk";
        options.mixPushConfig.mzAppId = "mz";
        options.mixPushConfig.mzAppKey = "mk";
        NIMClient.init(app, null, options);
        MiPushClient.clickNotification(app, Map.of("nim", "1", "sessionId", "bob"));
        PushManager.clickNotification(app, "{\"nim\":\"1\",\"sessionId\":\"carol\"}");
        // This click lacks the nim key, so no activity may start for dave.
        MiPushClient.clickNotification(app, Map.of("sessionId", "dave"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(36, PushProcessorFactory.getProcessor(5).getToken().length());
        assertEquals(36, PushProcessorFactory.getProcessor(7).getToken().length());
        Set<String> opened = new HashSet<>();
        // Drains every started activity. Each must be ACTION_MAIN, and the set of session ids
        // shows which clicks opened one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_MAIN, intent.getAction());
            opened.add(intent.getStringExtra("sessionId"));
        }
        assertEquals(Set.of("bob", "carol"), opened);
    }
}
