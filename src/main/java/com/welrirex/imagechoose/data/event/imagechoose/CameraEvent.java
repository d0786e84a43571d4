package com.welrirex.imagechoose.data.event.imagechoose;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 相机拍照结果事件
 * <p>
 * <p>
 *     type:
 *          1  拍照成功
 *          2  取消，拍照返回
 *     filpath  如type=1时有效
 * </p>
 */
@Data
@Accessors(prefix = {"m", "b"})
public class CameraEvent {

    public static final int EVENT_TYPE_SUCCESS = 1;
    public static final int EVENT_TYPE_CANCEL = 2;

    // Defaults to cancel, so an event posted without setting a type reads as a cancelled capture.
    private int mType = EVENT_TYPE_CANCEL;
    private String mFilePath;
}
