/*
 * Glide transformation whose work lives in the static circle method, which the border and avatar
 * transformations also use. obtain supplies a cleared ARGB_8888 bitmap, either from Glide's pool
 * or newly created, and RoundedCornersTransformation uses it too. outWidth and outHeight are
 * ignored: the result is as large as the source's shorter side.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the centre square of the bitmap to a circle.
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return circle(pool, source);
    }

    /** The centre square of source as a circle on a transparent square bitmap. */
    static Bitmap circle(BitmapPool pool, Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = obtain(pool, size, size);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Shifts the shader so that the centre square lands at the origin. A 400x300 source gives
        // size 300 and a shift of -50 in x and 0 in y.
        m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    static Bitmap obtain(BitmapPool pool, int width, int height) {
        Bitmap bitmap = pool != null ? pool.get(width, height, Bitmap.Config.ARGB_8888) : null;
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // A pooled bitmap may hold old pixels, so it is cleared to transparent before drawing.
            bitmap.eraseColor(0);
        }
        return bitmap;
    }

    @Override
    public String getId() {
        return "CropCircleTransformation()";
    }
}
