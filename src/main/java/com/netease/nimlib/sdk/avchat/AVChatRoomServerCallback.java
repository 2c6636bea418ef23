package com.netease.nimlib.sdk.avchat;

/**
 * The room server's answer to a request: its code and description.
 */
public interface AVChatRoomServerCallback {
    void onResult(int code, String result);
}
