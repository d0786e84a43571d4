package com.melvenix.android.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache strategies of the image loader.
 */
public class Strategy {
    public static final DiskCacheStrategy SOURCE = DiskCacheStrategy.SOURCE;
    public static final DiskCacheStrategy ALL = DiskCacheStrategy.ALL;
}
