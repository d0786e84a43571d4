package com.welrirex.imagechoose.compat;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its cached files.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's cache folder on external storage when it is mounted, else the internal one.
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
