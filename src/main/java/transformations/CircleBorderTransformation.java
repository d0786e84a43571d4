/*
 * Glide transformation that reuses CropCircleTransformation.circle for the round bitmap and then
 * strokes a ring on it. The border width is converted from dp to pixels once, in the constructor.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops to a circle like CropCircleTransformation and draws a ring of the given width (dp) and
 * colour around it.
 */
public class CircleBorderTransformation extends BitmapTransformation {
    private final float mBorderWidth;
    private final int mBorderColor;

    public CircleBorderTransformation(Context context, int borderWidthDp, int borderColor) {
        super(context);
        mBorderWidth = borderWidthDp * context.getResources().getDisplayMetrics().density;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = CropCircleTransformation.circle(pool, source);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderWidth);
        paint.setColor(mBorderColor);
        float r = result.getWidth() / 2f;
        // The stroke is centred on the path, so the radius is reduced by half the width to keep
        // the ring inside the bitmap. A 100 px bitmap with a 4 px border draws at radius 48.
        canvas.drawCircle(r, r, r - mBorderWidth / 2f, paint);
        return result;
    }

    @Override
    public String getId() {
        // Both settings are in the id, so results with different borders are not shared in Glide's
        // cache.
        return "CircleBorderTransformation(width=" + mBorderWidth + ", color=" + mBorderColor + ")";
    }
}
