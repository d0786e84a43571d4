/*
 * Turns an "r,g,b,a" string of decimal numbers into an Android color int by building "#AARRGGBB"
 * and parsing it with Color.parseColor.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.Log;

/**
 * 
  * 方法描述：颜色
  * 提供通用的方法集合工具
 */
public final class ColorUtil
{

    private static final String TAG = "ColorUtil";

    @ColorInt
    public static int parseFromIntRGBA(String colorInt)
        throws IllegalArgumentException
    {
        if (colorInt == null)
        {
            throw new IllegalArgumentException("格式错误");
        }
        // A non-numeric part makes Integer.parseInt throw NumberFormatException, which is itself
        // an IllegalArgumentException.
        String[] colors = colorInt.split(",");
        if (colors.length != 4)
        {
            throw new IllegalArgumentException("格式错误");
        }
        
        StringBuilder sb = new StringBuilder();
        sb.append("#");
        // Alpha comes last in the input but first in the output: "255,0,128,64" becomes
        // "#40ff0080".
        String alpha = parseToDoubleHexString(Integer.parseInt(colors[3]));
        sb.append(alpha);
        for (int i = 0; i < colors.length - 1; i++)
        {
            int color = Integer.parseInt(colors[i]);
            sb.append(parseToDoubleHexString(color));
        }
        
        String color = sb.toString();
        Log.d(TAG, "颜色解析成功 [" + colorInt + "] => " + color);
        try
        {
            return Color.parseColor(color);
        }
        catch (Exception e)
        {
            YZJLog.e(TAG, color + "不能解析成Color", e);
            throw new IllegalArgumentException(color + "不能解析成Color", e);
        }
    }
    
    /**
     * Pads a single hex digit to two. A value above 255 gives three digits and a negative one
     * gives eight, so parseColor rejects the string and the caller throws.
     */
    private static String parseToDoubleHexString(int decimalInt) {
    	StringBuilder sb = new StringBuilder();
    	String hexString = Integer.toHexString(decimalInt);
    	if (hexString.length() == 1) sb.append("0");
    	sb.append(hexString);
    	return sb.toString();
    }
}
