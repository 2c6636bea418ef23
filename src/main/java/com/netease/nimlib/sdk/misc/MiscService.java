package com.netease.nimlib.sdk.misc;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

/**
 * The SDK's file cache. startTime and endTime (ms) bound the files' last change; 0 leaves that side open.
 */
public interface MiscService {

    /**
     * The bytes of the files of those types.
     */
    InvocationFuture<Long> getSizeOfDirCache(List<DirCacheFileType> types, long startTime, long endTime);

    /**
     * Deletes the files of those types.
     */
    InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime);
}
