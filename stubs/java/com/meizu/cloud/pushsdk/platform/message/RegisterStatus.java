// Stand-in for the Meizu push SDK's RegisterStatus (vendor library, not on Maven Central).
package com.meizu.cloud.pushsdk.platform.message;

/**
 * The outcome of a push registration: the push id, null when it failed.
 */
public class RegisterStatus {

    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
