package com.netease.nimlib.sdk.misc;

/**
 * The SDK's cache directories a caller can measure or clear.
 */
public enum DirCacheFileType {
    /**
     * Callers pass a list of these; the sizes of several types are summed together.
     */
    AUDIO,
    THUMB,
    IMAGE,
    VIDEO,
    OTHER
}
