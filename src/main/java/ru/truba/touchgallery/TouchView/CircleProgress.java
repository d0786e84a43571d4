/*
 * Progress ring view. setProgress clamps its value to 0-360 degrees and invalidates the view.
 * onDraw paints a faint full circle, then a solid arc over it that starts at the top (-90 degrees)
 * and sweeps clockwise by the progress.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as a download goes on; progress is in degrees (0-360).
 */
public class CircleProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        // Clamping means, for example, that 400 draws a full ring and -5 draws none.
        mProgress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        // Inset by the stroke width so the stroke, which is centred on the oval, is not clipped at
        // the view's edges.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(0x55FFFFFF);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawArc(mOval, -90, mProgress, false, mPaint);
    }
}
