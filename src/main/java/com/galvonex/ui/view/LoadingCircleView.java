/*
 * Draws a progress ring in a square whose side is the shorter view edge: a faint full circle, a
 * white arc from the top covering the progress share, and optionally the percentage centred
 * inside. setProgerss stores the value and triggers a redraw, and all geometry is worked out again
 * in each onDraw.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（如视频压缩/上传进度），中间显示百分比
 */
public class LoadingCircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private boolean mShowText = true;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress 0 到 100
     * @param showText 是否在中间显示百分比
     */
    public void setProgerss(int progress, boolean showText) {
        // The value is clamped to 0–100, so 150 draws as 100 and -5 as 0.
        mProgress = Math.max(0, Math.min(100, progress));
        mShowText = showText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is 4 dp thick.
        float stroke = getResources().getDisplayMetrics().density * 4;
        float size = Math.min(getWidth(), getHeight());
        // Inset by the stroke width so the thick line stays inside the square, which sits at the
        // view's top-left corner.
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // The arc starts at -90 degrees, which is 12 o'clock, and runs clockwise; 25 sweeps 90
        // degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
        if (mShowText) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(size / 4);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down until the glyphs are vertically centred.
            canvas.drawText(mProgress + "%", size / 2, size / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
