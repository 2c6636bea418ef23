// Stand-in for the Xiaomi push SDK's message type (vendor jar, not on Maven Central).
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * A pushed message with its extra key/value pairs.
 */
public class MiPushMessage {

    private final Map<String, String> extra;

    public MiPushMessage(Map<String, String> extra) {
        this.extra = extra == null ? new HashMap<String, String>() : extra;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
