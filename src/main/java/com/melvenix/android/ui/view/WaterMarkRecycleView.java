/*
 * Extends RecyclerView to paint an optional watermark of a company name and a user name through
 * WaterMarkDrawCanvasUtils, either beneath or on top of the list items. onMeasure caches the
 * measured size, and the setters store options that dispatchDraw reads on every draw. None of the
 * setters invalidates the view, so changes appear on the next redraw.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.melvenix.android.util.WaterMarkDrawCanvasUtils;

public class WaterMarkRecycleView extends RecyclerView
{
    int windowHeigh = 0;
    int windowWidth = 0;

    Paint paint;

    Path path;

    /**
     * Off by default, so nothing is painted until setIsShowWaterMark(true) is called.
     */
    private boolean isShowWaterMark = false;
    // 水印开始的高度
    private int startHeight = 0;
    // 水印是否在最上层绘制
    private boolean waterMarkUp = false;

    private String waterMarkCompanyName;
    private String waterMarkUserName;

    public WaterMarkRecycleView(Context context)
    {
        this(context, null);
    }

    public WaterMarkRecycleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // This constructor sets up paint and path. The one-argument constructor delegates
        // here, so every view has both.
        paint = WaterMarkDrawCanvasUtils.initWaterMarkPain(context);

        if (path == null)
        {
            path = new Path();
        }
    }

    public void setStartHeight(int startHeight)
    {
        this.startHeight = startHeight;
    }

    public void setIsShowWaterMark(boolean isShowWaterMark)
    {
        this.isShowWaterMark = isShowWaterMark;
    }

    public void setWaterMarkUp(boolean waterMarkUp)
    {
        this.waterMarkUp = waterMarkUp;
    }

    public void setWaterMarkCompanyName(String waterMarkCompanyName)
    {
        this.waterMarkCompanyName = waterMarkCompanyName;
    }

    public void setWaterMarkUserName(String waterMarkUserName)
    {
        this.waterMarkUserName = waterMarkUserName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        windowHeigh = this.getMeasuredHeight();
        // The cached width is passed to DrawWaterMark on each draw.
        windowWidth = this.getMeasuredWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // 水印在列表内容下层或上层绘制
        if (!waterMarkUp && isShowWaterMark)
        {
            WaterMarkDrawCanvasUtils.DrawWaterMark(getContext(), canvas, paint, path, waterMarkCompanyName, waterMarkUserName, windowWidth, startHeight);
        }
        super.dispatchDraw(canvas);
        if (waterMarkUp && isShowWaterMark)
        {
            WaterMarkDrawCanvasUtils.DrawWaterMark(getContext(), canvas, paint, path, waterMarkCompanyName, waterMarkUserName, windowWidth, startHeight);
        }
    }
}
