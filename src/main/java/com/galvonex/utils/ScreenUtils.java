/*
 * Reads the default display size and uses it to size views, stretching a banner to full screen
 * width while keeping its aspect ratio.
 */
package com.galvonex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenUtils
{

    /**
     * h and w give the banner's source aspect ratio; e.g. screen width 1080, h 200, w 600 gives
     * height 1080 * 200 / 600 = 360, and fractions are truncated. Null or non-positive input
     * leaves the view unchanged.
     */
    public static void calculateAdBanner(Context context, View v, int h, int w)
    {
        if(context == null || v == null || w <= 0 || h <= 0)
        {
            return;
        }
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = getScreenWidth(context);
        // Multiplying by 1.0 first keeps the ratio in floating point instead of integer division.
        params.height = (int)(params.width * 1.0 * h / w);
        v.setLayoutParams(params);
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHight(Context context)
    {
        // Uses the deprecated Display getters, which report the raw default display size.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }
}
