/*
 * Lombok data holder for leaving image preview, carrying either back or send, the images involved
 * and an original flag; generated accessor names drop the m and b prefixes.
 */
package com.welrirex.imagechoose.data.event.imagechoose;

import com.welrirex.imagechoose.data.entity.ImageInfoWrapper;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * preview事件
 * <p>
 *     type:
 *          1   返回
 *          2   image preview页面 发送图片，关闭页面
 *
 * </p>
 */
@Data
@Accessors(prefix = {"m", "b"})
public class ImagePreviewEvent {

    public static final int EVENT_TYPE_BACK = 1;
    public static final int EVENT_TYPE_SEND = 2;


    // Defaults to back, so an event posted without setting a type is treated as a plain return.
    private int mEventType = EVENT_TYPE_BACK;

    private List<ImageInfoWrapper> mImageInfoWrappers = new ArrayList<>();
    private boolean bOriginal = false;
}
