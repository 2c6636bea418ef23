// Stand-in for the Meizu push SDK's message type (vendor library, not on Maven Central).
package com.meizu.cloud.pushsdk.handler;

/**
 * A pushed notification with its self-defined content (a JSON string of extras).
 */
public class MzPushMessage {

    private final String selfDefineContentString;

    public MzPushMessage(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
