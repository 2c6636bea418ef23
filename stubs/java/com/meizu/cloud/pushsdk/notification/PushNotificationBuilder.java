// Stand-in for the Meizu push SDK's notification builder (vendor library, not on Maven Central).
package com.meizu.cloud.pushsdk.notification;

/**
 * Holds the status bar icon used for push notifications.
 */
public class PushNotificationBuilder {

    private int mStatusbarIcon;

    public PushNotificationBuilder setmStatusbarIcon(int statusbarIcon) {
        mStatusbarIcon = statusbarIcon;
        return this;
    }
}
