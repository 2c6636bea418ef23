/*
 * Resolves cache file paths and free-space checks by delegating to the CacheManager singleton.
 * getFilePath and getCreatedFilePath both go through ensureFilePath, which also creates missing
 * parent directories, while getRawFilePath returns the manager's path unchanged.
 */
package com.netease.nimlib.cache;

import android.text.TextUtils;

import java.io.File;

/**
 * 获取SDK的缓存目录路径
 */
public final class CachePathHelper {

    /**
     *  拼接出完整的文件缓存路径
     *
     *  @param name      存入缓存的文件名
     *  @param type      文件类型
     *
     */
    public static String getFilePath(String name, CacheType type) {
        return ensureFilePath(name, type);
    }

    private static String ensureFilePath(String name, CacheType type) {
        String path = CacheManager.getInstance().getFilePath(name, type);
        // A null or empty path from the manager yields null, and no directory is created.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // 同时确保文件目录存在
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return path;
    }

    public static boolean hasEnoughSpace(CacheType cacheType) {
        // Space counts only if the manager reports itself available; for example, with 50 free and
        // a type needing 50, the >= check passes.
        return CacheManager.getInstance().isAvailable() && CacheManager.getInstance().getAvailableSpace() >= cacheType.getRequiredSpace();
    }

    public static String getRawFilePath(String name, CacheType type) {
        return CacheManager.getInstance().getRawFilePath(name, type);
    }

    public static String getCreatedFilePath(String name, CacheType type) {
        return ensureFilePath(name, type);
    }

    /**
     * 获取缓存根目录
     *
     * @return 缓存根目录
     */
    public static String getRootPath() {
        return CacheManager.getInstance().getRootPath();
    }
}
