/*
 * A Glide transformation that draws the `ic_player_center_start` drawable centred over a loaded
 * image, producing a video-style thumbnail. It draws onto a new ARGB_8888 bitmap of the source
 * size, taken from Glide's pool when one is available, so the source bitmap is left unchanged.
 */
package cn.org.renreto.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideVideoImgTrans extends BitmapTransformation {

    public GlideVideoImgTrans(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        // Glide uses this constant as part of the cache key, so every instance shares cached
        // results.
        return "cn.org.renreto.lib.utils.GlideVideoImgTrans";
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The icon is decoded at its raw pixel size, then its density is set to the screen's
        // `densityDpi`.
        opt.inScaled = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap mb = BitmapFactory.decodeResource(ZlzBase.ins().mContext.getResources(), R.drawable.ic_player_center_start, opt);
        Bitmap bitmap = mb.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setDensity(ZlzBase.ins().mContext.getResources().getDisplayMetrics().densityDpi);
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int centerWidth = bitmap.getWidth();
        int centerHeight = bitmap.getHeight();
        //canvas在复用池取得的bitmap上绘制，不修改原图
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // Centres the icon with integer offsets. Example: 640×360 frame, 96×96 icon → drawn at
        // (272, 132). If the icon is larger than the frame, the offsets go negative and it is
        // clipped.
        canvas.drawBitmap(bitmap, (width - centerWidth) / 2, (height - centerHeight) / 2, null);
        return result;
    }
}
