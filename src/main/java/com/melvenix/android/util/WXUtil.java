/*
 * Encodes a bitmap as PNG bytes for a share thumbnail, optionally recycling the bitmap afterwards.
 */
package com.melvenix.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps for WeChat share thumbnails.
 */
public class WXUtil {
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycled only after compress, since a recycled bitmap can no longer be read.
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
