package com.netease.nimlib.mixpush;

import java.util.Map;

/**
 * Tells the SDK's own pushes from the app's: the SDK marks its payloads with the key "nim".
 */
public class PushPayloadChecker {

    public static boolean isSdkPayload(Map<String, String> extras) {
        return extras != null && extras.containsKey("nim");
    }
}
