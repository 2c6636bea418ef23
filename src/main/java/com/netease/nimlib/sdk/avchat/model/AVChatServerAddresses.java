package com.netease.nimlib.sdk.avchat.model;

/**
 * Servers the media engine uses instead of its defaults.
 */
public class AVChatServerAddresses {
    public String compatServer;

    public String functionServer;

    public String netDetectServer;

    public String roomServer;

    public String statisticsServer;
}
