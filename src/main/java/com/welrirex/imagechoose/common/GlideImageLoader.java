package com.welrirex.imagechoose.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Looks up the file that Glide keeps in its disk cache for a url.
 */
public final class GlideImageLoader {
    /** Glide's default disk cache size. */
    private static final int DISK_CACHE_SIZE = DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE;

    private GlideImageLoader() {
    }

    public static boolean isCachedInDisk(Context context, String url) {
        return findInDiskCache(context, url) != null;
    }

    /** The cached original of the url, or null when Glide has not stored it. */
    public static File findInDiskCache(Context context, final String url) {
        if (url == null) {
            return null;
        }
        File dir = Glide.getPhotoCacheDir(context);
        if (dir == null) {
            return null;
        }
        // The key of a source stored for a url: its bytes with no signature, as Glide writes it.
        Key key = new Key() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
                messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
            }

            @Override
            public boolean equals(Object o) {
                return this == o;
            }

            @Override
            public int hashCode() {
                return url.hashCode();
            }
        };
        return DiskLruCacheWrapper.get(dir, DISK_CACHE_SIZE).get(key);
    }
}
