package com.google.zxing.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the camera preview: a dimmed mask around a square scan frame with marked
 * corners, a scan line moving down the frame, a tip text below it and, where supported, the
 * points where a code was seen. Subclasses choose the colours, sizes and text.
 */
public abstract class QrCodeForegroundView extends View {
    protected final Resources resources;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> resultPoints = new ArrayList<>();
    private final Rect frame = new Rect();
    private int scanLineTop = -1;

    public QrCodeForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
    }

    protected abstract int getMaskColor();

    protected abstract int getResultColor();

    protected abstract int getFrameLineColor();

    protected abstract int getPointColor();

    /** Width of the frame border in pixels. */
    protected abstract int getCornerWidth();

    /** Milliseconds between two frames of the scan line. */
    protected abstract long getInvaliteTime();

    protected abstract String getScanType();

    /** Alpha (0-255) of the mask. */
    protected abstract int getOpaque();

    protected abstract boolean isSupportResultPoint();

    protected abstract int getScanTextColor();

    protected abstract String getScanText();

    /** x of the centre of the tip text. */
    protected abstract int getScanTextLeft();

    protected abstract int getScanTextSize();

    /** The scan frame in view coordinates: a centred square of 3/5 of the shorter side. */
    public Rect getFramingRect() {
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    /** A point (view coordinates) where the decoder saw part of a code. */
    public void addPossibleResultPoint(float x, float y) {
        if (isSupportResultPoint()) {
            synchronized (resultPoints) {
                resultPoints.add(new float[]{x, y});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getMaskColor());
        paint.setAlpha(getOpaque());
        canvas.drawRect(0, 0, width, f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, width, f.bottom, paint);
        canvas.drawRect(0, f.bottom, width, height, paint);

        paint.setAlpha(255);
        paint.setColor(getFrameLineColor());
        int border = getCornerWidth();
        canvas.drawRect(f.left, f.top, f.right, f.top + border, paint);
        canvas.drawRect(f.left, f.bottom - border, f.right, f.bottom, paint);
        canvas.drawRect(f.left, f.top, f.left + border, f.bottom, paint);
        canvas.drawRect(f.right - border, f.top, f.right, f.bottom, paint);
        int corner = f.width() / 10;
        int thick = border * 4;
        canvas.drawRect(f.left, f.top, f.left + corner, f.top + thick, paint);
        canvas.drawRect(f.left, f.top, f.left + thick, f.top + corner, paint);
        canvas.drawRect(f.right - corner, f.top, f.right, f.top + thick, paint);
        canvas.drawRect(f.right - thick, f.top, f.right, f.top + corner, paint);
        canvas.drawRect(f.left, f.bottom - thick, f.left + corner, f.bottom, paint);
        canvas.drawRect(f.left, f.bottom - corner, f.left + thick, f.bottom, paint);
        canvas.drawRect(f.right - corner, f.bottom - thick, f.right, f.bottom, paint);
        canvas.drawRect(f.right - thick, f.bottom - corner, f.right, f.bottom, paint);

        scanLineTop = scanLineTop < f.top || scanLineTop >= f.bottom - thick ? f.top : scanLineTop + Math.max(1, f.height() / 100);
        canvas.drawRect(f.left + thick, scanLineTop, f.right - thick, scanLineTop + border * 2, paint);

        paint.setColor(getScanTextColor());
        paint.setTextSize(getScanTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        String text = getScanText();
        if (text != null) {
            canvas.drawText(text, getScanTextLeft(), f.bottom + getScanTextSize() * 2, paint);
        }

        if (isSupportResultPoint()) {
            paint.setColor(getPointColor());
            synchronized (resultPoints) {
                for (float[] p : resultPoints) {
                    canvas.drawCircle(p[0], p[1], 6f, paint);
                }
                resultPoints.clear();
            }
        }
        postInvalidateDelayed(getInvaliteTime(), f.left, f.top, f.right, f.bottom);
    }
}
