/*
 * Small display and formatting helpers: dp and px conversion by screen density, relative-time and
 * duration text built from string resources, a flip-and-rotate bitmap transform, and Base64 photo
 * decoding. Every method is static and none depends on another.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.melvenix.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public class DensityUtil {
    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, so 3dp at
        // density 1.5 gives 4.5, plus 0.5, which is 5.
        return (int) (dpValue * scale + 0.5f);
    }

    // 根据手机的分辨率从 px(像素) 的单位 转成为 dp
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String Time2String(long callTime) {
        long newTime = new Date().getTime();
        // This is elapsed whole minutes. A callTime in the future gives a negative value, which
        // falls into the first branch.
        long duration = (newTime - callTime) / 60000;

        String strout;
        if (duration < 60) {
            strout = duration + AndroidUtils.s(R.string.min_before);
        } else if (duration >= 60 && duration < 1440) {
            strout = duration / 60 + AndroidUtils.s(R.string.hour_before);
        } else if (duration >= 1440 && duration < 2880) {
            strout = AndroidUtils.s(R.string.search_label_upload_yesterday);
        } else if (duration >= 2880 && duration < 4320) {
            strout = AndroidUtils.s(R.string.the_day_before);
        } else if (duration < 10080) {
            // This branch is reached only for 4320 to 10079 minutes, so it shows 3 to 6 days.
            strout = duration / (60 * 24) + AndroidUtils.s(R.string.day_before);
        } else {
            // Anything older than a week is shown as a date, formatted with a pattern taken from a
            // string resource.
            SimpleDateFormat sdf = new SimpleDateFormat(AndroidUtils.s(R.string.m_month_d_day));
            strout = sdf.format(new Date(callTime));
        }
        return strout;
    }

    public static String cal(long second) {
        long h = 0;
        long m = 0;
        long s = 0;
        // For 3725 seconds, h = 1, temp = 125, m = 2 and s = 5. Parts that are zero are left out,
        // so 0 seconds returns an empty string.
        long temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    m = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            m = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }

        String strout = "";
        if (h > 0) {
            strout = h + AndroidUtils.s(R.string.contact_hours);
        }
        if (m > 0) {
            strout += m + AndroidUtils.s(R.string.contact_minutes);
        }
        if (s > 0) {
            strout += s + AndroidUtils.s(R.string.second_word);
        }
        return strout;
    }

    public static Bitmap gerZoomRotateBitmap(Bitmap bmpOrg, int rotate) {
        int width = bmpOrg.getWidth();
        int height = bmpOrg.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1, -1); //水平和垂直同时翻转
        // Flipping both axes is the same as a 180 degree turn, so the result ends up turned by
        // rotate plus 180 degrees. createBitmap applies the matrix with filtering on.
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bmpOrg, 0, 0, width, height, matrix, true);
    }

    public static Bitmap decodeBitmapFromBase64(String base64Photo) {
        Bitmap bitmap = null;
        // Null or blank input gives null, and so does data that fails to decode.
        if (base64Photo != null && base64Photo.trim().length() != 0) {
            try {
                byte[] photoBytes = Base64.decode(base64Photo);
                bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
