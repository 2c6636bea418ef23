package com.netease.nimlib.avchat.config;

/**
 * The call features this SDK build has, as bits (16: calls and rooms by name).
 */
public class AVChatFeatures {

    private static final int FEATURES = 16;

    /**
     * True only when every bit of feature is set: isEnabled(16) is true, isEnabled(17) false,
     * isEnabled(0) always true.
     */
    public static boolean isEnabled(int feature) {
        return (FEATURES & feature) == feature;
    }
}
