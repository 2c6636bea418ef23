package com.netease.nimlib.cache;

import android.text.TextUtils;

import com.netease.nimlib.NimCore;

import java.io.File;

/**
 * The SDK's cache: one directory per CacheType under the root, which is SDKOptions.sdkStorageRootPath
 * or "nim" in the app's files dir.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    public String getRootPath() {
        // A null or empty setting falls back to "nim" in the app's files dir.
        String root = NimCore.getOptions().sdkStorageRootPath;
        if (TextUtils.isEmpty(root)) {
            root = new File(NimCore.getContext().getFilesDir(), "nim").getPath();
        }
        // The result always ends in a slash so type paths and names can follow directly. For
        // example, "/x/nim" becomes "/x/nim/".
        return root.endsWith("/") ? root : root + "/";
    }

    /**
     * True when the root directory exists or can be made.
     */
    public boolean isAvailable() {
        File root = new File(getRootPath());
        // mkdirs is tried only when the directory is missing. It returns false when the directory
        // cannot be made.
        return root.isDirectory() || root.mkdirs();
    }

    public long getAvailableSpace() {
        return new File(getRootPath()).getUsableSpace();
    }

    /**
     * The directory of the type, made if missing.
     */
    public String getPath(CacheType type) {
        String path = getRootPath() + type.getStoragePath();
        // The mkdirs result is not checked, so the path comes back even when the directory could
        // not be made.
        new File(path).mkdirs();
        return path;
    }

    public String getDirectory(CacheType type) {
        return getPath(type);
    }

    /**
     * The path of a file of the type, or null when the cache is not available.
     */
    public String getFilePath(String name, CacheType type) {
        return isAvailable() ? getRawFilePath(name, type) : null;
    }

    /**
     * Unlike getFilePath, this never checks availability.
     */
    public String getRawFilePath(String name, CacheType type) {
        return getPath(type) + name;
    }
}
