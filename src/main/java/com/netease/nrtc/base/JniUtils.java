package com.netease.nrtc.base;

import java.io.File;

/**
 * Looks a native library up on the library path without loading it.
 */
public class JniUtils {

    /**
     * @return the library file's path, or "" if it is not on the library path.
     */
    public static String findLibrary(String libName) {
        String paths = System.getProperty("java.library.path", "");
        // mapLibraryName adds the platform prefix and suffix: on Android "foo" becomes
        // "libfoo.so".
        String fileName = System.mapLibraryName(libName);
        for (String dir : paths.split(File.pathSeparator)) {
            File file = new File(dir, fileName);
            // Empty path entries are skipped. The first directory that holds the file wins.
            if (!dir.isEmpty() && file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return "";
    }
}
