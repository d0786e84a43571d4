/*
 * Converts a uri string into a file path. A null string gives null, and a string with no scheme is
 * returned as it is. A file uri gives its path part. A content uri gives the DATA column of the
 * first row its provider returns. Any other scheme, an empty result or a query error gives null.
 */
package com.welrirex.imagechoose.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Resolves a shared uri (file:// or content://) to a path on the device.
 */
public final class UriUtils {

    private UriUtils() {
    }

    /** The file path the uri names, or null when it can't be found. */
    public static String getPath(Context context, String uriString) {
        if (uriString == null) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if (scheme == null) {
            // For example, "/sdcard/a.jpg" has no scheme and comes back unchanged.
            return uriString;
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A provider without a DATA column gives index -1, and the method falls
                    // through to null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, so the caller sees only null.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // Closed in finally, so the cursor is released on a found row, an empty result
                    // and a thrown error alike.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
