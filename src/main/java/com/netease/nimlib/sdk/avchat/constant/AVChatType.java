/*
 * Maps integer call-type codes to AUDIO, VIDEO or UNKNOWN.
 */
package com.netease.nimlib.sdk.avchat.constant;

/**
 * 音视频通话类型
 */
public enum AVChatType {
    /**
     * 未知的，无效的
     */
    UNKNOWN(-1),

    /**
     * 音频
     */
    AUDIO(1),

    /**
     * 视频
     */
    VIDEO(2);

    private int value;

    private AVChatType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Scans values() for a matching code. Input with no match, such as 0 or 3, returns UNKNOWN and
     * never null.
     */
    public static AVChatType typeOfValue(int value) {
        AVChatType[] types = AVChatType.values();
        for (AVChatType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
