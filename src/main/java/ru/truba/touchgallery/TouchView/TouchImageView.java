/*
 * Zoomable image view driven by two gesture detectors that onTouchEvent feeds. Pinch and
 * double-tap both go through zoom, drags go through onScroll, and single tap and long press become
 * the view's click and long click. Every change to mMatrix ends in fixBounds, which pulls the
 * picture back over the view, recomputes the edge flags and applies the matrix. mScale is measured
 * against the fitted picture and is reset to 1 by fitImage whenever the drawable or the size
 * changes.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets the user pinch or double-tap to zoom (1x to 4x) and
 * drag the zoomed picture. onLeftSide/onRightSide tell a GalleryViewPager when the picture has
 * reached an edge, so that the pager may turn the page.
 */
public class TouchImageView extends ImageView {
    static final float MIN_SCALE = 1f;
    static final float MAX_SCALE = 4f;
    static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Set by fixBounds: true when that edge of the picture is within 1 px of the view's matching
     * edge or inside it. At 1x the picture fits inside the view, so all four are true.
     */
    public boolean onLeftSide = false;
    public boolean onRightSide = false;
    public boolean onTopSide = false;
    public boolean onBottomSide = false;

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted picture, kept between MIN_SCALE and MAX_SCALE by zoom.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles from any zoom above 1x back to 1x, and otherwise to 2x. The target is
                // divided by mScale because zoom multiplies: at 3x the factor is 1/3.
                zoom((mScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE) / mScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScale > MIN_SCALE) {
                    // GestureDetector gives distances as the previous position minus the current
                    // one, so they are negated to move the picture with the finger.
                    mMatrix.postTranslate(-dx, -dy);
                    fixBounds();
                }
                return true;
            }
        });
    }

    /** True when the picture is not zoomed, so a swipe turns the page. */
    public boolean pagerCanScroll() {
        return mScale <= MIN_SCALE;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the picture to fit the view and centres it. */
    private void fitImage() {
        Drawable d = getDrawable();
        // Skipped before layout or for drawables with no intrinsic size; onSizeChanged calls it
        // again once the view has a size.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        fixBounds();
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The result is clamped, then the factor is recomputed from it. At 3x a pinch factor of 2
        // would give 6x, so the target is 4 and the applied factor is 4/3.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
    }

    /** Keeps the picture over the view (centred where smaller) and updates the edge flags. */
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            setImageMatrix(mMatrix);
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        float dx = 0, dy = 0;
        int w = getWidth(), h = getHeight();
        // A picture narrower than the view is centred. A wider one is moved only when a gap shows
        // at its left or right. For example, with w=1000 and a 600 px picture at left 100, dx =
        // 200 - 100 = 100.
        if (r.width() <= w) {
            dx = (w - r.width()) / 2f - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < w) {
            dx = w - r.right;
        }
        if (r.height() <= h) {
            dy = (h - r.height()) / 2f - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < h) {
            dy = h - r.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        // The flags use the corrected rectangle, with 1 px of slack for float rounding.
        onLeftSide = r.left + dx >= -1;
        onRightSide = r.right + dx <= w + 1;
        onTopSide = r.top + dy >= -1;
        onBottomSide = r.bottom + dy <= h + 1;
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event, so the detectors receive the whole gesture, including its
        // moves and the final up.
        return true;
    }
}
