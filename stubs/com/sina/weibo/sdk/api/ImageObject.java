// Stand-in for the Weibo SDK (com.sina.weibo.sdk, plain): no Weibo here, so nothing is sent.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        imageData = compress(bitmap);
    }
}
