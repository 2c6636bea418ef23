package com.netease.nimlib.sdk;

/**
 * An SDKOptions setting: the small icon of the SDK's notifications (0 keeps the default).
 */
public class StatusBarNotificationConfig {

    /**
     * A drawable resource id, where 0 keeps the SDK's default icon.
     */
    public int notificationSmallIconId;
}
