/*
 * Image button that, after a touch or setStartTs, plays a ripple for eachDelay milliseconds: three
 * rings widen from its center while its drawable fades out and back in, and outside that window it
 * draws as a plain ImageView. onDraw ends with postInvalidate, so the view redraws itself on every
 * frame. The drawable and paint are built in onAttachedToWindow, so onDraw relies on the view
 * being attached first.
 */
package cn.org.renreto.lib.intro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.org.renreto.base.R;

@SuppressLint("AppCompatCustomView")
public class IntroBtnView extends ImageView {

    private Drawable mPic;
    private Paint mPaint;

    // data
    private int order;
    /**
     * Multiplier in the modulo of onDraw; with the default 1 that modulo has no effect inside the
     * animation window.
     */
    private int totalCount = 1;
    /**
     * Length of the animation window in ms after startTs.
     */
    private int eachDelay = 3500;
    /**
     * Time in ms for a ring to widen by one eachRadius; the drawable fade back in ends at this
     * point.
     */
    private int animTime = 3000;
    private float picSize;
    /**
     * Zero means never started, so onDraw draws normally.
     */
    private long startTs;

    public IntroBtnView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mPic = getResources().getDrawable(R.drawable.intro_btn);
        int picSize4 = mPic.getIntrinsicWidth();
        // Square bounds from the intrinsic width, so the drawable is assumed square.
        mPic.setBounds(0, 0, picSize4, picSize4);
        picSize = picSize4;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xff910000);
        // Stroke scales with the image, e.g. a 120 px image gives 10 px rings.
        mPaint.setStrokeWidth(picSize / 12f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        long currentTs = System.currentTimeMillis();
        long tsForNext = currentTs - startTs;

        tsForNext %= eachDelay * totalCount;

        // Draws plainly when not started, when startTs lies in the future, or once eachDelay ms
        // have passed since it.
        if (startTs == 0 || startTs >= currentTs || currentTs - startTs >= eachDelay) {
            mPic.setAlpha(255);
            super.onDraw(canvas);
        } else {
            long tsForAnim = tsForNext % eachDelay;
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());


            // rolling lines part 1
            float eachRadius = picSize / 4;
            float speedForRadius = eachRadius / animTime;

            for (int i = 0; i < 3; i++) {
                // Rings sit one eachRadius apart, shifted back by a fifth of it, e.g. at t = 1500
                // ring 2 has radius 60 + 15 − 6 = 69; at t = 0 ring 0 is −6 and skipped.
                float rad = i * eachRadius + tsForAnim * speedForRadius - eachRadius / 5;

                if (rad < 0) {
                    continue;
                }

                float rad3rd = rad - 2 * eachRadius;
                if (rad3rd > 0) {
                    // The outermost ring fades as it passes 2·eachRadius, e.g. 69 − 60 = 9 gives 1
                    // − 1.5·9/30 = 0.55, alpha 140.
                    float percent3rd = 1 - 1.5f * rad3rd / eachRadius;

                    if (percent3rd < 0) {
                        percent3rd = 0;
                    }
                    mPaint.setAlpha((int) (255 * percent3rd));
                } else {
                    mPaint.setAlpha(255);
                }

                // Center 2·eachRadius is half the image size, after the padding translate.
                canvas.drawCircle(2 * eachRadius, 2 * eachRadius, rad, mPaint);
            }


            // pic fade out / in
            if (tsForAnim < 500) {
                // First 500 ms: the image fades from 255 to 0.
                mPic.setAlpha((int) (255 - 255 * tsForAnim / 500));
                mPic.draw(canvas);
            }
            // Last 500 ms before animTime the image fades back in, e.g. t = 2750 gives 255 −
            // 255·250/500 = 128; between 500 and 2500 only the rings are drawn.
            if (animTime - tsForAnim < 500 && tsForAnim <= animTime) {
                mPic.setAlpha((int) (255 - 255 * (animTime - tsForAnim) / 500));
                mPic.draw(canvas);
            }
            // From animTime up to eachDelay the image stays fully shown.
            if (tsForAnim > animTime) {
                mPic.setAlpha(255);
                mPic.draw(canvas);
            }

            canvas.restore();
        }

        postInvalidate();
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setEachDelay(int eachDelay) {
        this.eachDelay = eachDelay;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press restarts the ripple; super keeps the normal ImageView click handling.
            startTs = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

        }
        return super.onTouchEvent(event);
    }
}
