package com.velviria.almanac.settings.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache files (its cache folders, where the image loader and the web pages keep theirs):
 * their size as the settings page shows it, and clearing them.
 */
public class CacheUtils {

    /** The size in megabytes with one decimal, in brackets, e.g. "(2.5M)". */
    public static String getCacheSize(Context context) {
        long bytes = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        return String.format(Locale.US, "(%.1fM)", bytes / (1024f * 1024f));
    }

    /** Deletes what the cache folders hold; the folders themselves stay. */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
