/*
 * Glide transformation that draws the source, at the same size, through a shader into a round
 * rectangle inset by the margin. The corners that the CornerType does not round are then filled
 * back in. Everything outside the inset shape stays transparent. outWidth and outHeight are not
 * used.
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
 * Rounds the corners named by the CornerType with the given radius, inset by margin.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP_LEFT, TOP
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = CropCircleTransformation.obtain(pool, width, height);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - mMargin;
        float bottom = height - mMargin;
        canvas.drawRoundRect(new RectF(mMargin, mMargin, right, bottom), mRadius, mRadius, paint);
        // Square off the corners that stay sharp by painting over them with plain rectangles.
        if (mCornerType == CornerType.TOP) {
            // TOP: one rectangle that starts a radius below the top edge and runs to the bottom
            // fills both lower corners, so only the top two stay round. With margin 0 and radius
            // 10, it covers y from 10 down.
            canvas.drawRect(new RectF(mMargin, mMargin + mRadius, right, bottom), paint);
        } else if (mCornerType == CornerType.TOP_LEFT) {
            // TOP_LEFT: the rectangle that starts a radius in from the left covers the top-right
            // corner, and the one that starts a radius down covers the bottom-left corner.
            // Together they also cover the bottom-right, so only the top-left corner stays round.
            canvas.drawRect(new RectF(mMargin + mRadius, mMargin, right, bottom), paint);
            canvas.drawRect(new RectF(mMargin, mMargin + mRadius, right, bottom), paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundedTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType.name() + ")";
    }
}
