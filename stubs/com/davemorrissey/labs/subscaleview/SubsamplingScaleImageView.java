// Stand-in for SubsamplingScaleImageView (com.davemorrissey.labs.subscaleview, real; the modified copy with setDoubleTapZoomScaleIn/Out): an image view that pans, pinch-zooms and zooms on double tap between two scales.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

public class SubsamplingScaleImageView extends View {
    public static final int SCALE_TYPE_CENTER_INSIDE = 1, SCALE_TYPE_CENTER_CROP = 2, SCALE_TYPE_CUSTOM = 3;
    public static final int ZOOM_FOCUS_FIXED = 1, ZOOM_FOCUS_CENTER = 2, ZOOM_FOCUS_CENTER_IMMEDIATE = 3;
    private Bitmap bitmap;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE, doubleTapZoomStyle = ZOOM_FOCUS_FIXED;
    private float minScale = 0.1f, maxScale = 2f, scaleIn = 1f, scaleOut = -1f, scale;
    private final PointF center = new PointF();
    private boolean ready;
    private OnImageEventListener listener;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is not limited here, so the centre can move past the image edges; by
                // default the library keeps the image inside the view.
                if (bitmap == null || scale <= 0) return false;
                center.offset(dx / scale, dy / scale);
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (bitmap == null) return false;
                float out = scaleOut > 0 ? scaleOut : fitScale();
                float target = Math.abs(scale - scaleIn) < 1e-4f ? out : scaleIn;
                if (doubleTapZoomStyle == ZOOM_FOCUS_FIXED) center.set(viewToSource(e.getX(), e.getY()));
                scale = clamp(target);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = clamp(scale * detector.getScaleFactor());
                invalidate();
                return true;
            }
        });
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
    }

    public void setDoubleTapZoomStyle(int style) {
        doubleTapZoomStyle = style;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setDoubleTapZoomScaleIn(float scale) {
        scaleIn = scale;
    }

    public void setDoubleTapZoomScaleOut(float scale) {
        scaleOut = scale;
    }

    /** Source image width and height (0 before the image is loaded). */
    public int getSWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getSHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** The source point at the centre of the view. */
    public PointF getCenter() {
        return new PointF(center.x, center.y);
    }

    public float getScale() {
        return scale;
    }

    /** Sets the scale and the source point shown at the centre of the view. */
    public void setScaleAndCenter(float scale, PointF sCenter) {
        this.scale = scale;
        if (sCenter != null) center.set(sCenter);
        invalidate();
    }

    public void setImage(ImageSource source) {
        ready = false;
        // The whole image is decoded at once on the calling thread, while the library decodes in
        // the background and loads subsampled tiles for large images.
        try {
            if (source.uri != null) {
                InputStream in = getContext().getContentResolver().openInputStream(source.uri);
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) in.close();
                }
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), source.resource);
            }
            if (bitmap == null) throw new java.io.IOException("Cannot decode image");
        } catch (Exception e) {
            bitmap = null;
            if (listener != null) listener.onImageLoadError(e);
            return;
        }
        scale = 0;
        center.set(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        checkReady();
        invalidate();
    }

    private float fitScale() {
        if (bitmap == null || getWidth() == 0) return 1f;
        float sx = getWidth() / (float) bitmap.getWidth(), sy = getHeight() / (float) bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private float clamp(float s) {
        // Unless the type is custom, the lower bound here is the smaller of minScale and the fit
        // scale, whereas the library uses the fit scale itself.
        float min = minimumScaleType == SCALE_TYPE_CUSTOM ? minScale : Math.min(minScale, fitScale());
        return Math.max(min, Math.min(maxScale, s));
    }

    private PointF viewToSource(float x, float y) {
        return new PointF(center.x + (x - getWidth() / 2f) / scale, center.y + (y - getHeight() / 2f) / scale);
    }

    private void checkReady() {
        if (ready || bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        ready = true;
        if (scale <= 0) scale = clamp(fitScale());
        // Both callbacks fire together here, once the bitmap is decoded and the view has a size,
        // while the library can call onImageLoaded later than onReady.
        if (listener != null) {
            listener.onReady();
            listener.onImageLoaded();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkReady();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || scale <= 0) return;
        matrix.reset();
        matrix.postTranslate(-center.x, -center.y);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        /**
         * Neither this nor onTileLoadError is ever called here, as nothing loads a preview or
         * tiles.
         */
        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);
    }
}
