/*
 * Supplies the colors, timing, text and layout values that the QrCodeForegroundView base class
 * uses to draw the scan overlay. Each override returns either a resource value or a constant, and
 * result points are turned off.
 */
package com.google.zxing.preview;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.melvenix.client.R;

/**
 * 这个view是浮层，包括中间扫描框和边框
 *
 */
public class QrCodeForegroundPreview extends QrCodeForegroundView {
    private Context context;
    public QrCodeForegroundPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    @ColorInt
    @Override
    protected int getMaskColor() {
        return resources.getColor(R.color.zxing_preview_bg);
    }
    @ColorInt
    @Override
    protected int getResultColor() {
        return resources.getColor(R.color.result_view);
    }

    @Override
    protected int getFrameLineColor(){
        // The frame lines and the scan tip text, from getScanTextColor, share the same library
        // color.
        return resources.getColor(com.melvenix.lib.R.color.primary_light_fc6);
    }
    @Override
    protected int getPointColor() {
        return resources.getColor(R.color.possible_result_points);
    }

    @Override
    protected int getCornerWidth(){
        return 1;
    }

    @Override
    protected long getInvaliteTime() {
        return 20L;
    }

    @Override
    protected String getScanType() {
        return "zxing";
    }

    @Override
    protected int getOpaque(){
        return 255;
    }
    @Override
    protected boolean isSupportResultPoint() {
        return false;
    }

    @Override
     protected int getScanTextColor() {
        return getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6);
    }

    @Override
    protected String getScanText() {
        return resources.getString(R.string.scan_tip);
    }

    @Override
    protected int getScanTextLeft() {
        // Half of the default display's width in pixels, whatever the view's own width or
        // position.
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        return  wm.getDefaultDisplay().getWidth()/2;
    }

    @Override
    protected int getScanTextSize() {
        // getDimension returns the size in pixels as a float, and the cast truncates it.
        return (int) resources.getDimension(com.melvenix.lib.R.dimen.common_font_fs4);
    }

}
