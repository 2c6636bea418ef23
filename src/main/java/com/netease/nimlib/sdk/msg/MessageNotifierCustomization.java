package com.netease.nimlib.sdk.msg;

/**
 * The app's customization of message notifications, an SDKOptions setting.
 */
public interface MessageNotifierCustomization {
}
