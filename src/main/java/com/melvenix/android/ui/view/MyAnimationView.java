/*
 * Draws one filled, translucent circle centred on a chosen point, with its scale and opacity set
 * from outside. The setters store values without invalidating, so the caller must request each
 * redraw.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;

/**
 * 自定义动画混动来了
 */
public class MyAnimationView extends View {
    private int mX = 0;
    private int mY = 0;
    private float scale = 0f;
    private int alpha = 0;
    private Paint mPaint;
    /**
     * The radius is the screen diagonal, so at scale 1 the circle covers the whole screen from any
     * centre on it.
     */
    private double mRadius;

    public MyAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.accent_fc5));
        mRadius = Math.sqrt(
                DensityUtil.getScreenWidth(context) * DensityUtil.getScreenWidth(context) + DensityUtil.getScreenHeight(context) * DensityUtil.getScreenHeight(context));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scaling about the centre keeps the circle anchored there; at scale 0 nothing visible is
        // drawn.
        canvas.scale(scale, scale, mX, mY);
        // Only 30% of the stored alpha is used, so 255 becomes 76.
        mPaint.setAlpha((int) (alpha * 0.3f));
        canvas.drawCircle(mX, mY, (float) mRadius, mPaint);
        canvas.restore();
    }

    public void setPoint(int x, int y) {
        mX = x;
        mY = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * This is an int overload, not View.setAlpha(float): it stores a paint alpha from 0 to 255 for
     * onDraw and leaves the view's own opacity alone.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
