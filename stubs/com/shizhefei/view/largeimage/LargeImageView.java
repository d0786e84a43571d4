// Stand-in for LargeImageView (com.shizhefei.view.largeimage, real): shows a large image, decoded at a sample size that fits the screen, scaled to the view's width.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

public class LargeImageView extends ImageView {
    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }

    public void setImage(BitmapDecoderFactory factory) {
        int[] size = factory.getImageInfo();
        int limit = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(size[0], size[1]) / options.inSampleSize > limit) options.inSampleSize *= 2;
        // One whole downsampled bitmap is shown; the library's view instead decodes tiles on
        // demand and lets the user zoom.
        Bitmap bitmap = factory.decode(options);
        setImageBitmap(bitmap);
    }
}
