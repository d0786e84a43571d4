/*
 * Lombok data holder for an image-edit result: a type code and, for success, the edited image
 * URLs; generated accessor names drop the m and b prefixes.
 */
package com.welrirex.imagechoose.data.event.imagechoose;

import com.welrirex.imagechoose.data.entity.ImageUrl;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 图片编辑结果事件
 * <p>
 * <p>
 *     type:
 *          1  编辑成功
 *          2  取消，编辑返回
 *     imageUrlList  如type=1时有效，返回编辑后图片的地址
 * </p>
 */
@Data
@Accessors(prefix = {"m", "b"})
public class ImageEditEvent {

    public static final int EVENT_TYPE_SUCCESS = 1;
    public static final int EVENT_TYPE_CANCEL = 2;

    // Defaults to cancel, so an event posted without setting the type reads as a cancelled edit.
    private int mType = EVENT_TYPE_CANCEL;
    private List<ImageUrl> mImageUrlList = new ArrayList<>();
}
