/*
 * Makes a FrameLayout whose height can follow its width by a ratio and whose children can be
 * clipped to rounded corners. onMeasure forces an exact height of width times ratio. onSizeChanged
 * rebuilds a rounded-rectangle path and an opaque mask bitmap of the same size. dispatchDraw draws
 * the children and then the mask with DST_IN, which keeps child pixels only where the mask is
 * opaque.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.org.renreto.base.R;

public class RatioFrameLayout extends FrameLayout {

    private float mRatio;
    private float mRadius;
    private Bitmap mMask;
    private Paint mCutPaint;
    private Paint mMaskPaint;
    private Path path = new Path();

    private Xfermode mXfermode;

    /**
     * This constructor reads no attributes and creates no paints, so mRadius stays 0 and
     * dispatchDraw always takes the plain path.
     */
    public RatioFrameLayout(Context context) {
        super(context);
    }


    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        mRatio = a.getFloat(R.styleable.RatioFrameLayout_ratio, 0);
        mRadius = a.getDimension(R.styleable.RatioFrameLayout_clip_radius, 0);
        a.recycle();

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(0xFFFF0000);

        mCutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCutPaint.setColor(0xFFFF0000);

        // With DST_IN only the mask's alpha matters, not the red colour: the drawn children
        // survive inside the rounded shape and are cleared at the corners.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mCutPaint.setXfermode(mXfermode);
        // A separate layer lets DST_IN act on this view's drawn content rather than on whatever
        // lies beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // For example, a width of 600 and a ratio of 0.5 force an exact height of 300. A ratio
            // of 0 or less leaves the parent's height spec unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        RectF rect = new RectF();
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
        path.close();

        // No mask is built for a zero radius or an empty size, since Bitmap.createBitmap rejects a
        // width or height of 0.
        if (mRadius == 0 || w <= 0 || h <= 0) {
            mMask = null;
            return;
        }
        mMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mMask);
        c.drawPath(path, mMaskPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRadius == 0 || mMask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        super.dispatchDraw(canvas);
        canvas.drawBitmap(mMask, 0, 0, mCutPaint);
    }
}
