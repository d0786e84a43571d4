/*
 * Lets a subclass implement only onLoadingComplete. The started, failed and cancelled callbacks of
 * ImageLoadingListener are empty, so those events are ignored unless a subclass overrides them.
 */
package com.melvenix.android.image;

import android.view.View;

import com.welrirex.imagechoose.compat.ImageLoadingListener;

/**
 * An image load listener that only needs onLoadingComplete.
 */
public abstract class KDImageLoadListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
