package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Cuts a chat image to the shape of its bubble: the centre of the picture at the target size,
 * no wider than maxWidth.
 */
public class CutMsgImageTransformation extends BitmapTransformation {
    private final int mMaxWidth;

    public CutMsgImageTransformation(Context context, int maxWidth) {
        super(context);
        mMaxWidth = maxWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = mMaxWidth > 0 && outWidth > mMaxWidth ? mMaxWidth : outWidth;
        int height = outWidth > 0 ? Math.round(outHeight * (width / (float) outWidth)) : outHeight;
        if (width <= 0 || height <= 0) {
            return source;
        }
        return TransformationUtils.centerCrop(pool.get(width, height, Bitmap.Config.ARGB_8888), source, width, height);
    }

    @Override
    public String getId() {
        return "CutMsgImageTransformation(" + mMaxWidth + ")";
    }
}
