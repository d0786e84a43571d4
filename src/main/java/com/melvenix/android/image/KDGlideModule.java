/*
 * Configures Glide as it builds its singleton. It sets the view tag id that Glide uses to keep
 * requests on views, and it sizes an in-memory LRU cache from the heap limit. It also picks where
 * the disk cache lives: a 500 MB cache in an Images folder on external storage when that storage
 * is ready, else a 200 MB cache in the app's internal cache directory. Component registration is
 * left empty.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.io.File;

public class KDGlideModule implements GlideModule {

    //文件夹名
    private final String IMAGE_DIR_NAME = "Images";
    /**
     * Built once per instance, when the object is created, from the external storage root plus the
     * Images folder name.
     */
    private String downloadDirectoryPath = Environment.getExternalStorageDirectory().getPath() + File.separator + IMAGE_DIR_NAME;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // With a tag id set, Glide stores its request under this key, which leaves the view's
        // plain tag free for other code.
        ViewTarget.setTagId(R.id.image_view_tag);

        // 最大程度使用堆内存的1/8
        int memoryCacheSizeBySystem = (int) (Runtime.getRuntime().maxMemory() / 8);
        // The cache takes the smaller of 25 MB and one eighth of the heap limit. For example, a
        // 128 MB heap gives 16 MB, which is below 25 MB, so 16 MB is used; a 512 MB heap gives 64
        // MB, so the 25 MB default stays. If the int cast yields zero or less, the default also
        // stays.
        int memoryCacheSizeDefault = 25 * 1024 * 1024;
        int memoryCacheSize = memoryCacheSizeDefault;
        if (memoryCacheSizeBySystem > 0) {
            if (memoryCacheSizeBySystem < memoryCacheSizeDefault) {
                memoryCacheSize = memoryCacheSizeBySystem;
            }
        }
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        calculator.getMemoryCacheSize();
        calculator.getBitmapPoolSize();
        MemoryCache mMemCache = new LruResourceCache(memoryCacheSize);
        builder.setMemoryCache(mMemCache);
        if (AndroidUtils.System.isSDReady()) {
            //外部缓存
            int initSize = 500 * 1024 * 1024;
            // Sizes are in bytes: 500 × 1024 × 1024 here, and 200 × 1024 × 1024 for internal
            // storage.
            builder.setDiskCache(new DiskLruCacheFactory(downloadDirectoryPath, initSize));
        } else {
            //内部缓存
            int initSize = 200 * 1024 * 1024;
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, initSize));
        }
    }


    @Override
    public void registerComponents(Context context, Glide glide) {

    }

}
