// Stand-in for KingGrid iAppRevision (com.kinggrid.iapprevision, plain): no handwriting-signature engine here.
package com.kinggrid.iapprevision;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class iAppRevisionUtil {
    /** The bitmap as Base64 of its PNG bytes. */
    public static String getBitmapString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
