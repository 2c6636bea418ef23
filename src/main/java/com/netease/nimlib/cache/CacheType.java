package com.netease.nimlib.cache;

/**
 * The SDK's cache directories under the cache root, each with the free space it needs.
 */
public enum CacheType {
    /**
     * The log directory needs 4 * 1024 * 1024 = 4194304 bytes free. The others need none.
     */
    TYPE_LOG("log/", 4 * 1024 * 1024),
    TYPE_AUDIO("audio/", 0),
    TYPE_THUMB("thumb/", 0),
    TYPE_IMAGE("image/", 0),
    TYPE_VIDEO("video/", 0),
    TYPE_OTHER("file/", 0);

    /**
     * This path is relative to the cache root and ends in a slash, so a file name can follow.
     */
    private final String path;

    private final long requiredSpace;

    CacheType(String path, long requiredSpace) {
        this.path = path;
        this.requiredSpace = requiredSpace;
    }

    public String getStoragePath() {
        return path;
    }

    public long getRequiredSpace() {
        return requiredSpace;
    }
}
