/*
 * ListView that can paint a company and user name watermark behind its rows. The paint is built
 * once in the constructor. Names and the on/off flag are set from outside. dispatchDraw paints the
 * watermark on each frame while the flag is on, before the rows are drawn.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ListView;

import com.melvenix.android.util.WaterMarkDrawCanvasUtils;

/**
 * A list with the company and user name watermark painted under its content (see
 * WaterMarkRecycleView).
 */
public class WaterMarkListView extends ListView {
    private final Paint paint;
    private final Path path = new Path();
    private boolean isShowWaterMark = false;
    private String waterMarkCompanyName;
    private String waterMarkUserName;

    public WaterMarkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = WaterMarkDrawCanvasUtils.initWaterMarkPain(context);
        // ViewGroups skip their own drawing by default; clearing that flag makes the list take
        // part in drawing.
        setWillNotDraw(false);
    }

    public void setIsShowWaterMark(boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
        invalidate();
    }

    public void setWaterMarkCompanyName(String waterMarkCompanyName) {
        // The name setters do not invalidate. Set the names before setIsShowWaterMark(true), or
        // they appear only at the next redraw.
        this.waterMarkCompanyName = waterMarkCompanyName;
    }

    public void setWaterMarkUserName(String waterMarkUserName) {
        this.waterMarkUserName = waterMarkUserName;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isShowWaterMark) {
            // Drawn before super.dispatchDraw, so the rows paint over the watermark. The width
            // passed is the measured width of the whole list.
            WaterMarkDrawCanvasUtils.DrawWaterMark(getContext(), canvas, paint, path, waterMarkCompanyName,
                    waterMarkUserName, getMeasuredWidth(), 0);
        }
        super.dispatchDraw(canvas);
    }
}
