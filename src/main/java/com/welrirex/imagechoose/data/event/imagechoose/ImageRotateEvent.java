package com.welrirex.imagechoose.data.event.imagechoose;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 图片旋转结果事件
 * <p>
 * <p>
 *     type:
 *          1  旋转成功
 *          2  取消，旋转返回
 *     url  旋转图片的地址
 * </p>
 */
@Data
@Accessors(prefix = {"m", "b"})
public class ImageRotateEvent {

    public static final int EVENT_TYPE_SUCCESS = 1;
    public static final int EVENT_TYPE_CANCEL = 2;

    // Defaults to cancel, so an unset event reads as a cancelled rotation with a null url.
    private int mType = EVENT_TYPE_CANCEL;
    private String mUrl;
}
