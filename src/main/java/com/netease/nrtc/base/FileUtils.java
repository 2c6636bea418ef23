package com.netease.nrtc.base;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Creates the directory and its parents if missing.
     */
    public static void ensureDirectory(File dir) throws IOException {
        // An existing directory passes without calling mkdirs. A file at the path fails, because
        // it isn't a directory and mkdirs can't make one there.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create directory " + dir);
        }
    }
}
