package com.netease.nimlib.sdk.avchat.model;

/**
 * Network statistics of one member of the call.
 */
public class AVChatNetworkStats {
    public int audioLostRate;

    public int videoLostRate;

    public int rtt;
}
