/*
 * Rounds a bitmap's corners with a radius that is a fixed share of its shorter side, and draws it
 * inset by a margin. transform works out the radius and hands off to the static round, which
 * RoundedPercentageWithTagTransformation also calls with a pixel radius. getId gives Glide a cache
 * key per margin.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds all corners with a radius that is a fixed share of the shorter side, so app icons look
 * alike at every size; margin insets the picture.
 */
public class RoundedPercentageTransformation extends BitmapTransformation {
    /**
     * For example, a 100x80 source gets corners of 80 * 0.2 = 16 px.
     */
    static final float PERCENTAGE = 0.2f;
    protected final int mMargin;

    public RoundedPercentageTransformation(Context context, int margin) {
        super(context);
        mMargin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the result keeps the source's size.
        return round(pool, source, mMargin, Math.min(source.getWidth(), source.getHeight()) * PERCENTAGE);
    }

    static Bitmap round(BitmapPool pool, Bitmap source, int margin, float radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = CropCircleTransformation.obtain(pool, width, height);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP on both axes and no shader matrix, source pixels map 1:1 onto the canvas, so
        // the inset rectangle shows the matching part of the picture rather than a scaled copy.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With margin 10 on a 100x80 source, the rectangle is (10,10)-(90,70). Nothing is drawn in
        // the margin strip, and the radius was taken from the full size, not the inset one.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        return "RoundedPercentageTransformation(" + mMargin + ")";
    }
}
