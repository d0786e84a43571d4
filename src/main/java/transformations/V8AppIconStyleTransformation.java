/*
 * Masks a picture with a drawable. The mask is drawn onto a pooled bitmap, and the picture is then
 * drawn over it in SRC_IN mode, so the picture stays only where the mask has alpha. Each of width
 * and height comes from setWidthAndHeight when it was set above zero, and from the source
 * otherwise. getId includes both, so each size caches apart.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Shows the picture only where the mask drawable (an icon outline or a chat bubble) is opaque.
 * With setWidthAndHeight the result has that size and the picture is centre-cropped into it.
 */
public class V8AppIconStyleTransformation extends BitmapTransformation {
    private final Context mContext;
    private final int mMaskId;
    private int mWidth;
    private int mHeight;

    public V8AppIconStyleTransformation(Context context, int maskId) {
        super(context);
        // The application context is kept when there is one, so the transformation does not hold
        // on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mMaskId = maskId;
    }

    /**
     * These values feed both transform and getId, so they must be set before the transformation is
     * used for its cache key to match its output.
     */
    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = mWidth > 0 ? mWidth : source.getWidth();
        int height = mHeight > 0 ? mHeight : source.getHeight();
        // The picture is cropped only when the size differs; for example, a 200x100 source for a
        // 100x100 target keeps its middle square.
        Bitmap picture = width == source.getWidth() && height == source.getHeight() ? source
                : TransformationUtils.centerCrop(null, source, width, height);
        Bitmap result = CropCircleTransformation.obtain(pool, width, height);
        Canvas canvas = new Canvas(result);
        // The mask must be drawn first, because SRC_IN keeps the picture only where the
        // destination already has alpha, giving picture alpha times mask alpha.
        Drawable mask = mContext.getResources().getDrawable(mMaskId);
        // The bounds stretch the mask over the whole output, whatever its own size is.
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        return "V8AppIconStyleTransformation(" + mMaskId + "," + mWidth + "," + mHeight + ")";
    }
}
