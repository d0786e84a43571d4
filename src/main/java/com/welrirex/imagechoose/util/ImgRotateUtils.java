package com.welrirex.imagechoose.util;

/**
 * Rotation helpers of the rotate screen.
 */
public final class ImgRotateUtils {

    private ImgRotateUtils() {
    }

    /** The angle the image at path is shown rotated by, from its EXIF orientation. */
    public static int getRotateAngle(String path) {
        return ImageUtils.readPictureDegree(path);
    }
}
