/*
 * Builds an ImageInfo from a KdFileInfo: the id and length are copied, fromServer is set to 1,
 * isGifType is 1 when the extension ends with "gif" in any case, and isSecFile takes the caller's
 * flag.
 */
package com.melvenix.android.util;

import com.melvenix.android.domain.KdFileInfo;

import ru.truba.touchgallery.bean.ImageInfo;

public class KdFileInfoUtil {

    public static ImageInfo productImageInfoFromKdfileInfo(KdFileInfo kdFileInfo, boolean isEncrypted){
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.idOnServer = kdFileInfo.getFileId();
        imageInfo.isGifType = kdFileInfo.getFileExt().toLowerCase().endsWith("gif") ? 1 : 0;
        imageInfo.mSize = kdFileInfo.getFileLength();
        imageInfo.fromServer = 1;

        imageInfo.isSecFile = isEncrypted;

        return imageInfo;
    }
}
