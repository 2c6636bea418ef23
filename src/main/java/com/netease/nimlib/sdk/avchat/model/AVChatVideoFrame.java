package com.netease.nimlib.sdk.avchat.model;

/**
 * A captured video frame that a state observer may filter or change.
 */
public class AVChatVideoFrame {
    public byte[] data;

    public byte[] dataMirror;

    public int dataLen;

    public int format;

    public int width;

    public int height;

    public int rotation;

    public boolean dualInput;
}
