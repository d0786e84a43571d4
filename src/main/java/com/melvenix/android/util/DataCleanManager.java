/*
 * Empties the app's cache, external cache, databases, shared_prefs and files directories, plus any
 * extra paths, while keeping each top directory itself. Null paths and missing directories are
 * skipped, and failed deletes are ignored.
 */
package com.melvenix.android.util;

import android.content.Context;

import java.io.File;

/**
 * Deletes the app's data: caches, databases, preferences, files, and the given folders.
 */
public class DataCleanManager {
    public static void cleanApplicationData(Context context, String... dirs) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; deleteContents
        // accepts null.
        deleteContents(context.getExternalCacheDir());
        deleteContents(new File(context.getApplicationInfo().dataDir, "databases"));
        deleteContents(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
        deleteContents(context.getFilesDir());
        if (dirs != null) {
            for (String dir : dirs) {
                if (dir != null) {
                    deleteContents(new File(dir));
                }
            }
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // A subdirectory is emptied first, since a non-empty directory cannot be deleted.
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
