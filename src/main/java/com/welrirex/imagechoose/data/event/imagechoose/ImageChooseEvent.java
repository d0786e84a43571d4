/*
 * Lombok data holder for sending chosen images: event type, image list and original flag, with
 * accessor names generated without the m and b prefixes.
 */
package com.welrirex.imagechoose.data.event.imagechoose;

import com.welrirex.imagechoose.data.entity.ImageUrl;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 发送图片
 */
@Data
@Accessors(prefix = {"m", "b"})
public class ImageChooseEvent {

    public static final int EVENT_TYPE_SEND = 0;

    private int mEventType = EVENT_TYPE_SEND;
    private List<ImageUrl> mImageUrls = new ArrayList<>();
    private boolean bOriginal = false;
}
