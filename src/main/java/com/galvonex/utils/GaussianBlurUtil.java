/*
 * Blurs a bitmap by running a horizontal box blur and then a vertical one, three times over, on a
 * mutable ARGB_8888 copy; this approximates a Gaussian blur. The source bitmap is left as it was.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（三次盒式模糊近似高斯模糊）
 */
public class GaussianBlurUtil {

    public static Bitmap doBlur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is split over the three passes: 10 gives r = 3, a window of 7 pixels, and any
        // radius below 6 gives r = 1.
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, w, h, r, true);
            boxBlur(pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 按行（horizontal）或按列做一次半径 r 的盒式模糊 */
    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int[] out = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // At the edges the window is clipped and n counts only the pixels inside it, so
                // edge pixels average fewer neighbours instead of reading past the line.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = px[horizontal ? l * w + k : k * w + l];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[i] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
            for (int i = 0; i < len; i++) {
                px[horizontal ? l * w + i : i * w + l] = out[i];
            }
        }
    }
}
