package com.netease.nimlib.misc;

import com.netease.nimlib.cache.CacheManager;
import com.netease.nimlib.cache.CacheType;
import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.service.Transaction;

import java.io.File;
import java.util.List;

/**
 * MiscService on the SDK's cache: each DirCacheFileType is the CacheType directory TYPE_&lt;name&gt;
 * under the CacheManager root; the files in it (and below) whose last change is in range count.
 */
public class MiscServiceImpl extends AbstractService implements MiscService {

    @Override
    public InvocationFuture<Long> getSizeOfDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        return reply(walk(types, startTime, endTime, false));
    }

    @Override
    public InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        walk(types, startTime, endTime, true);
        return reply(null);
    }

    private static Transaction reply(Object result) {
        Transaction transaction = new Transaction().setResult(result);
        transaction.reply();
        return transaction;
    }

    private static long walk(List<DirCacheFileType> types, long startTime, long endTime, boolean delete) {
        long size = 0;
        for (DirCacheFileType type : types) {
            size += walk(new File(CacheManager.getInstance().getPath(CacheType.valueOf("TYPE_" + type.name()))),
                    startTime, endTime, delete);
        }
        return size;
    }

    private static long walk(File file, long startTime, long endTime, boolean delete) {
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += walk(child, startTime, endTime, delete);
            }
        } else if (file.isFile() && (startTime <= 0 || file.lastModified() >= startTime)
                && (endTime <= 0 || file.lastModified() <= endTime)) {
            size = file.length();
            if (delete) {
                file.delete();
            }
        }
        return size;
    }
}
