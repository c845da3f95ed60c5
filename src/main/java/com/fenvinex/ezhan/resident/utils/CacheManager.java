package com.fenvinex.ezhan.resident.utils;

import java.io.File;

/**
 * Cache directory helpers.
 */
public class CacheManager {

    /** Bytes of a file, or of everything under a directory. */
    public static long getFileSize(File file) {
        // A null or missing file counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0L;
        // listFiles gives null when the directory cannot be read, and such a directory adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
