package com.netease.nimlib.sdk.avchat.model;

/**
 * Options of a call's notification to the callee.
 */
public class AVChatNotifyOption {
    public String extendMessage;

    public String pushSound;

    public boolean forceKeepCalling;
}
