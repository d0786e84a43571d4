/*
 * Draws a pie-shaped wedge of a mask image over the view and animates it shrinking away, acting as
 * a countdown overlay. An ObjectAnimator drives the "level" property through setLevel from -360 to
 * 0. Each value triggers a redraw, in which onDraw paints a wedge starting at the bottom whose
 * sweep equals the level. The drawing rect and the bitmap shader are built on the first draw that
 * needs them, from the view's size at that moment. While the level is negative the view consumes
 * touches.
 */
package com.galvonex.vvoip.video.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.client.R;
import com.galvonex.request.IProguardKeeper;

public class RoundLoadingView extends View implements IProguardKeeper {

    /**
     * The animator resolves this name to setLevel, so renaming that method stops the animation
     * from updating the view.
     */
    private static final String CHANGE_VALUE = "level";
    /**
     * A sweep of -360 degrees is a full disc; the animator runs from here up to START_PROGRESS.
     */
    private static final int MAX_PROGRESS = -360;
    private static final int START_PROGRESS = 0;

    /**
     * 1 is outside the drawn range, since onDraw only draws at 0 or below, so nothing is painted
     * until the animator sets a level.
     */
    private int mLevel = 1;// 默认从第一格开始充电
    private ObjectAnimator mChargeAnimatorS;

    private Paint mPaint;
    private Bitmap mMaskBitmap;
    private Bitmap mSrcBitmap;
    private BitmapShader mBitmapShader;
    private Rect mBitmapRect;
    private RectF mViewRect;
    //动画结束Listener
    private Animator.AnimatorListener mListener;

    public RoundLoadingView(Context context) {
        super(context);
        init(context);
    }

    public RoundLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {

        /*
         * 创建一个ObjectAnimator对象，第一个参数是当前控件对象，第二个参数是改变的属性名字，第三个属性是可变动参数
         */
        mChargeAnimatorS = ObjectAnimator.ofInt(this, CHANGE_VALUE, MAX_PROGRESS, START_PROGRESS);
        mChargeAnimatorS.setStartDelay(0);
        mChargeAnimatorS.setRepeatCount(0);// 充电动画默认不循环

        //创建画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //构建遮罩片
        mMaskBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.live_request_video_waiting);
    }

    /**
     * 更新当前格子
     */
    public void setLevel(int level) {
        this.mLevel = level;
        invalidate();// 更新显示
    }

    /**
     * 开始充电动画
     */
    public void startLoading(long duration) {
        // duration is in milliseconds, as ObjectAnimator expects.
        if (mChargeAnimatorS != null) {
            mChargeAnimatorS.setDuration(duration);
            mChargeAnimatorS.start();
        }
    }

    /**
     * 停止充电动画
     */
    public void cancelLoading() {
        if (mChargeAnimatorS != null) {
            mChargeAnimatorS.cancel();
            // Animator.cancel also notifies any end listener. Level 0 passes onDraw's check but
            // draws a zero sweep, so the wedge disappears and touches stop being consumed.
            setLevel(0);//复位第一格状态
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewRect == null) {
            initRect();
        }
        //如果动画结束则不绘制，显示底图
        if (mLevel <= 0) {
            if (mBitmapShader == null) {
                initShader();
            }
            // Angle 90 is the bottom of the oval because y grows downward, and a negative sweep
            // turns counterclockwise; for example, level -180 fills the right half as a closed
            // wedge.
            canvas.drawArc(mViewRect, 90, mLevel, true, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mLevel < 0;
    }

    /**
     * 计算当前RECT
     */
    private void initRect() {
        mViewRect = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * 向画笔绑定图形
     */
    private void initShader() {
        Matrix matrix = new Matrix();
        //将底图按view的宽高比例固定
        matrix.setScale(1f * getWidth() / mMaskBitmap.getWidth(),
                1f * getHeight() / mMaskBitmap.getHeight());

        mBitmapShader = new BitmapShader(mMaskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShader.setLocalMatrix(matrix);
        mPaint.setShader(mBitmapShader);
    }

    public void addEndListener(Animator.AnimatorListener listener) {
        // Only one end listener is kept: the previous one is detached first, and passing null
        // simply removes it.
        if (mListener != null) {
            mChargeAnimatorS.removeListener(mListener);
        }
        this.mListener = listener;
        if (listener != null) {
            mChargeAnimatorS.addListener(listener);
        }
    }
}
