/*
 * A Glide bitmap transformation that clips a loaded image to the shape of a bubble drawable. First
 * it builds a mask, then it draws the source over it with SRC_IN, so the image survives only where
 * the mask is opaque. If setWidthAndHeight gave a non-zero size before transform runs, the mask is
 * a nine-patch stretched to that size. Otherwise the resource is decoded as a plain bitmap at its
 * natural size.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * @ClassName: ChatRoomImgTransform
 * @Description: 聊天室的气泡 根据宽高拉伸
 */

public class ChatRoomImgTransform implements Transformation<Bitmap> {
    /* 私有属性 */
    private BitmapPool mBitmapPool;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private int mRid;

    /**
     * @param context 上下文对象
     * @param rid   ninepatch resource id
     */
    public ChatRoomImgTransform(Context context, int rid) {
        mBitmapPool = Glide.get(context).getBitmapPool();   //get bitmappool by glide
        mContext = context;                                 //keep context
        mRid = rid;                                         //get ninepatch resource id
    }

    public void setWidthAndHeight(int width, int height) {
        mWidth = width;                 // bitmap width
        mHeight = height;               // bitmap height
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap mask = null;
        // Both sizes stay 0 until setWidthAndHeight is called, and a 0 in either one takes the
        // plain-bitmap path.
        if (mWidth != 0 && mHeight != 0) {
            //get mask bitmap from mBitmapPool
            mask = mBitmapPool.get(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            if (mask == null) {
                //if mBitmapPool has not mask bitmap, create new bitmap;
                mask = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(mask);
            // In this branch mRid must name a nine-patch, or the cast throws.
            NinePatchDrawable npd = (NinePatchDrawable) mContext.getResources().getDrawable(mRid);
            Rect npdBounds = new Rect(0, 0, mWidth, mHeight);
            npd.setBounds(npdBounds); //NPD set bounds
            npd.draw(canvas);         //draw to canvas
        } else {
            //加载png图片
            Bitmap mBackBitmap = BitmapFactory.decodeResource(mContext.getResources(), mRid);
            // Decoded resources are immutable by default, and a Canvas needs a mutable bitmap, so
            // a mutable copy is drawn on.
            mask = mBackBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setAntiAlias(true);
        // Scales by mask size over output size. For a 200x100 mask and a 400x200 output the factor
        // is 0.5 each way, so a 400x200 source exactly covers the mask.
        canvas.scale(mask.getWidth()*1.0f/outWidth*1.0f,mask.getHeight()*1.0f/outHeight*1.0f);
        canvas.drawBitmap(source, 0, 0, paint);
        // The returned bitmap is the mask with the image drawn into it, and it is handed back
        // through the shared pool.
        return BitmapResource.obtain(mask, mBitmapPool);
    }

    @Override
    public String getId() {
        return null;
    }

}
