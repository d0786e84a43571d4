package com.welrirex.imagechoose.compat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told how the loading of one image into a view goes.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
