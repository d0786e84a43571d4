/*
 * Turns a File into a Uri. On API 24 and above it returns a FileProvider content Uri, otherwise a
 * plain file Uri.
 */
package com.galvonex.utils;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/**
 * 获取当前的版本是否大于N，API24开始已经不允许返回Uri
 */
public class UriUtil {

    public static Uri fromFile(File file) {
        if (Build.VERSION.SDK_INT > 23) {
            // The authority must match a provider declared in the manifest, and the file must lie
            // under a path that provider exposes. Otherwise getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(MelvenixApplication.getContext(),
                    "cn.org.renreto.client.provider.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


}
