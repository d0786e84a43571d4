// Stand-in for LargeImageView (com.shizhefei.view.largeimage, real): the source of a large image.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface BitmapDecoderFactory {
    /** Width and height of the whole image. */
    int[] getImageInfo();

    Bitmap decode(BitmapFactory.Options options);
}
