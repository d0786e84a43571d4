package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around the centre whose radius follows a level (e.g. the speaker's volume).
 */
public class CircleProgressView extends View {
    /**
     * A ring between from% and to% of the view's radius; ratio (0..1) picks the point in between.
     */
    public static class RingData {
        public final float from;
        public final float to;
        public final float ratio;

        public RingData(float from, float to, float ratio) {
            this.from = from;
            this.to = to;
            this.ratio = ratio;
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RingData mData;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x8033AA55);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void refreshDrawData(RingData data) {
        mData = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float ratio = Math.max(0f, Math.min(1f, mData.ratio));
        float percent = mData.from + (mData.to - mData.from) * ratio;
        float radius = Math.min(getWidth(), getHeight()) / 2f * percent / 100f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
