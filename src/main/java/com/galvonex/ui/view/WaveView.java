/*
 * Draws three translucent sine bands filled from the wave line down to the bottom edge, one over
 * another. Each setter stores one value and invalidates, so an animator can call them every frame.
 * Each shift moves one band on its own, while level and amplitude are shared by all three. Nothing
 * is drawn until setShowWave(true).
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波动画：三条正弦波，横向位移与水位、振幅由 WaveHelper 通过属性动画驱动
 */
public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Phase of each band as a fraction of a wavelength, and one wavelength spans the view width.
     */
    private final float[] mShift = new float[3];
    /**
     * Fraction of the height below the water line; 0.5 puts it at the middle.
     */
    private float mWaterLevelRatio = 0.5f;
    private float mAmplitudeRatio = 0.05f;
    private boolean mShowWave;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setShowWave(boolean showWave) {
        mShowWave = showWave;
        invalidate();
    }

    public void setWaveShiftRatio1(float ratio) {
        mShift[0] = ratio;
        invalidate();
    }

    public void setWaveShiftRatio2(float ratio) {
        mShift[1] = ratio;
        invalidate();
    }

    public void setWaveShiftRatio3(float ratio) {
        mShift[2] = ratio;
        invalidate();
    }

    public void setWaterLevelRatio(float ratio) {
        mWaterLevelRatio = ratio;
        invalidate();
    }

    public void setAmplitudeRatio(float ratio) {
        mAmplitudeRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowWave || getWidth() == 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Y grows downward, so a ratio of 0.8 on a 100 px view puts the line at y = 20.
        float level = h * (1 - mWaterLevelRatio);
        // With the default 0.05, a 100 px view gets 5 px of swing above and below the line.
        float amplitude = h * mAmplitudeRatio;
        // The same blue at rising alpha; later bands paint over earlier ones.
        int[] colors = {0x332D7CF6, 0x552D7CF6, 0x882D7CF6};
        for (int i = 0; i < 3; i++) {
            mPath.reset();
            // The path starts at the bottom-left, follows the wave, then closes along the bottom
            // so the area below the wave is filled.
            mPath.moveTo(0, h);
            for (int x = 0; x <= w; x += 4) {
                // Adding the shift moves the whole band; 0.25 moves it by a quarter of the width.
                double angle = 2 * Math.PI * ((double) x / w + mShift[i]);
                mPath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
            }
            mPath.lineTo(w, h);
            mPath.close();
            mPaint.setColor(colors[i]);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
