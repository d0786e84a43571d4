/*
 * Draws a scanning viewfinder: a dimmed mask around a centred crop rect, L-shaped corner brackets
 * and a vertical hint beside it. Once setResultBitmap supplies a bitmap, drawing switches to
 * showing that bitmap in the crop rect with a progress-coloured rectangle sweeping over it. The
 * crop rect is built lazily on the first mask draw from the band between the top and bottom
 * mergers. The three progress methods and drawText all read it, so they need that draw first. The
 * animators write mAnimCropRectOffset and drawResultImage reads it, and endProgressing and
 * finishProgressing cancel the animator that startProgressing created.
 */
package com.melvenix.android.ui.view;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;

public class ViewfinderView extends View {

    /**
     * Crop rect width as a fraction of its height: a 1612 px tall rect is about 996 px wide.
     */
    private static final float ASPECT_RATIO = 0.618f;    //取景框宽高比
    /**
     * Static, so the hint string is looked up once, when the class is initialised.
     */
    private static final String TEXT = AndroidUtils
            .s(R.string.get_scan);

    /**
     * Cached on each mask draw: width is the canvas width and height the band between the mergers.
     * drawResultImage reuses the cached width.
     */
    private int width, height;
    /**
     * Shift of the sweep rect. At 0 it sits just right of the crop rect, and at minus the crop
     * width it covers the rect exactly.
     */
    private float mAnimCropRectOffset = 0.0f;

    private Context context;
    private Paint mCropRectPaint;

    private Paint mTextPaint;
    private RectF mCropRect;
    private RectF mAnimCropRect;
    private Path mTextPath;

    private Paint mProgressPaint;
    private ValueAnimator mProgressAnim;

    private Bitmap mResultBitmap;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        Resources res = context.getResources();

        mCropRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCropRectPaint.setColor(res.getColor(R.color.viewfinder_mask));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, res.getDisplayMetrics()));

        mAnimCropRect = new RectF();
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(res.getColor(R.color.viewfinder_process));
    }

    /**
     * Pixel margins above and below the band that the crop rect is centred in.
     */
    private int mTopMerger, mBottomMerger;

    /**
     * 设置顶部和底部空列的边距，为分离取景框可视区域做好准备
     */
    public void setMerger(int top, int bottom) {
        // Only the first crop rect computation uses these, because mCropRect stays cached once it
        // is built.
        this.mBottomMerger = bottom;
        this.mTopMerger = top;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Every draw takes this branch until setResultBitmap is called with null.
        if (mResultBitmap != null) {
            drawResultImage(canvas); // draw result image in the crop area with
            // animation, this method will invoke when the process finished
            // successfully
        } else {
            // draw a filter layer to make the crop rect removed from the
            // background
            width = canvas.getWidth();
            //H为两个黑色区域之间的一段区域
            height = canvas.getHeight() - mBottomMerger - mTopMerger;

            if (mCropRect == null) {

                // The rect leaves 8% of the band above and below and is centred horizontally. For
                // a 1080×1920 canvas with zero mergers: 1920 − 307.2 = 1612.8, which is cast to
                // 1612. The width is 996.2, so left ≈ 41.9, right ≈ 1038.1, top = 154 and bottom =
                // 1766.
                int noneValueHeight = (int) (height - height * 0.08f * 2);  //FIXME 存在0.08这样的硬编码
                mCropRect = new RectF(
                        (width - noneValueHeight * ASPECT_RATIO) / 2,   //Left
                        ((height - noneValueHeight) / 2.0f) + mTopMerger,  //top
                        width - (width - noneValueHeight * ASPECT_RATIO) / 2, //right
                        canvas.getHeight() - mBottomMerger - (height - noneValueHeight) / 2.0f //bottom
                    );
            }
            // The strips above and below span the full width and reach the canvas edges, so they
            // also cover the merger areas. The side strips are level with the rect.
            canvas.drawRect(0, 0, width, mCropRect.top, mCropRectPaint);
            canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mCropRectPaint);
            canvas.drawRect(mCropRect.right, mCropRect.top, width, mCropRect.bottom, mCropRectPaint);
            canvas.drawRect(0, mCropRect.bottom, width, canvas.getHeight(), mCropRectPaint);


            Paint paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.accent_fc5));

            // The bracket arm length is a twentieth of the view width: 1080 px gives 54.
            int length = width / 20;
            // The thickness is a quarter of the arm length (13 for 54). It shadows the width field
            // below, and each corner's two rects form an L just outside the crop rect.
            int width = length / 4;
            //左上
            canvas.drawRect(mCropRect.left - width, mCropRect.top - width, mCropRect.left, length + mCropRect.top, paint);
            canvas.drawRect(mCropRect.left - width, mCropRect.top - width, length + mCropRect.left, mCropRect.top, paint);

            //右上
            canvas.drawRect(mCropRect.right, mCropRect.top - width, width + mCropRect.right, length + mCropRect.top, paint);
            canvas.drawRect(mCropRect.right - length, mCropRect.top - width, width + mCropRect.right, mCropRect.top, paint);

            //左下
            canvas.drawRect(mCropRect.left - width, mCropRect.bottom - length, mCropRect.left, width + mCropRect.bottom, paint);
            canvas.drawRect(mCropRect.left - width, mCropRect.bottom, length + mCropRect.left, width + mCropRect.bottom, paint);

            //右下
            canvas.drawRect(mCropRect.right, mCropRect.bottom - length, width + mCropRect.right, width + mCropRect.bottom, paint);
            canvas.drawRect(mCropRect.right - length, mCropRect.bottom, width + mCropRect.right, width + mCropRect.bottom, paint);

            drawText(canvas);
        }
    }

    /**
     * draw result image in the crop area
     */
    private void drawResultImage(Canvas canvas) {
        // Black covers the mask and brackets. Then, clipped to the crop rect, the mask colour is
        // laid down and the bitmap is drawn unscaled from the rect's top-left corner, so any area
        // the bitmap leaves uncovered shows the mask colour.
        canvas.drawColor(Color.BLACK); //首先绘制全黑背景
        canvas.save();
        canvas.clipRect(mCropRect);
        canvas.drawRect(mCropRect, mCropRectPaint);
        canvas.drawBitmap(mResultBitmap, mCropRect.left, mCropRect.top, null);
        canvas.restore();

        // The sweep rect is the crop rect moved one crop width right and then shifted by the
        // offset. With a 996 px width, an offset of −498 covers the right half of the crop rect.
        mAnimCropRect.set(mCropRect.left + mCropRect.width(),
                mCropRect.top, mCropRect.right
                        + mCropRect.width(), mCropRect.bottom);
        mAnimCropRect.offset(mAnimCropRectOffset, 0);
        canvas.drawRect(mAnimCropRect, mProgressPaint);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        // Hides whatever part of the sweep still lies right of the crop rect.
        canvas.drawRect(mCropRect.right, mCropRect.top, width, mCropRect.bottom, paint);

        drawText(canvas);
    }

    /**
     * draw the hint text vertically beside the crop area
     */
    private void drawText(Canvas canvas) {
        // The path and the text paint settings are made once, from mCropRect as it is on the first
        // call.
        if (mTextPath == null) {
            mTextPath = new Path();
            mTextPaint.setColor(context.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
            mTextPaint.setTextSize(context.getResources().getDimension(com.melvenix.lib.R.dimen.common_font_fs3));
            float length = mTextPaint.measureText(TEXT);
            // The path is a downward vertical line one text size right of the crop rect, centred
            // vertically on it. For top 154, bottom 1766 and a 400 px text, it runs from y 760 to
            // 1160.
            float x = mCropRect.right + mTextPaint.getTextSize();
            float y = (mCropRect.top + mCropRect.bottom - length) / 2.0f;
            mTextPath.moveTo(x, y);
            mTextPath.lineTo(x, y + length);

        }

        canvas.drawTextOnPath(TEXT, mTextPath, 0, 0, mTextPaint);
    }


    /**
     * Null until the first draw without a result bitmap.
     */
    public RectF getCropRect() {
        return mCropRect;
    }

    /**
     * set process finished result image
     */
    public void setResultBitmap(Bitmap bitmap) {
        // postInvalidate allows calls from a non-UI thread.
        this.mResultBitmap = bitmap;
        postInvalidate();
    }

    /**
     * 设置加载动画，添加动画回调接口
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startProgressing(final ProgressCallback callback) {
        // Runs from 0 to the crop width over 3 s, and the value is stored negated, so the sweep
        // slides left until it covers the crop rect.
        mProgressAnim = ValueAnimator.ofFloat(0f, mCropRect.width());
        mProgressAnim.setDuration(3000);

        mProgressAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mAnimCropRectOffset = -(Float) animation
                                .getAnimatedValue();
                        postInvalidate();
                    }
                });

        mProgressAnim.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when endProgressing or finishProgressing cancels this animator,
                // because Animator.cancel() calls onAnimationEnd as well.
                if (callback != null) callback.onProgressFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mProgressAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mProgressAnim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void endProgressing(final ProgressCallback callback) {
        // Continues from where the sweep stopped. For example, an offset of −300 with a 996 px
        // width animates from 300 to 996 over 2 s, accelerating.
        mProgressAnim.cancel();
        mProgressAnim = ValueAnimator.ofFloat(-mAnimCropRectOffset,
                mCropRect.width());

        mProgressAnim.setDuration(2000);
        mProgressAnim.setInterpolator(new AccelerateInterpolator());
        mProgressAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mAnimCropRectOffset = -(Float) animation
                                .getAnimatedValue();
                        postInvalidate();
                    }
                });

        mProgressAnim.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) callback.onProgressFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mProgressAnim.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void finishProgressing(final ProgressCallback callback) {
        // Takes the offset as is and stores the values un-negated, so the sweep moves right.
        // Starting from −996, it passes 0, where the sweep sits fully right of the crop rect under
        // the black strip.
        mProgressAnim.cancel();
        mProgressAnim = ValueAnimator.ofFloat(mAnimCropRectOffset,
                mCropRect.height());

        mProgressAnim.setDuration(2000);
        mProgressAnim.setInterpolator(new AccelerateInterpolator());
        mProgressAnim
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mAnimCropRectOffset = (Float) animation
                                .getAnimatedValue();
                        postInvalidate();
                    }
                });

        mProgressAnim.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) callback.onProgressFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mProgressAnim.start();
    }

    /**
     * Fired from each progress animator's end callback.
     */
    public static interface ProgressCallback {
        void onProgressFinish();
    }
}
