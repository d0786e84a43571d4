/*
 * Starts Glide requests for the context given at construction, with one load overload for each
 * source type: url string, resource id, Uri or File. Each call goes through Glide.with on that
 * stored context and returns a DrawableTypeRequest, so the caller can chain further options such
 * as a disk cache strategy.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Image requests of one context (ImageLoaderUtils.with).
 */
public class ReqManager {
    private final Context mContext;

    public ReqManager(Context context) {
        mContext = context;
    }

    public DrawableTypeRequest<String> load(String url) {
        return Glide.with(mContext).load(url);
    }

    public DrawableTypeRequest<Integer> load(Integer resourceId) {
        return Glide.with(mContext).load(resourceId);
    }

    public DrawableTypeRequest<Uri> load(Uri uri) {
        return Glide.with(mContext).load(uri);
    }

    public DrawableTypeRequest<File> load(File file) {
        return Glide.with(mContext).load(file);
    }
}
