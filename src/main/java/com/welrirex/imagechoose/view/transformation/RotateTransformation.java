/*
 * Glide bitmap transformation that turns a fixed angle into an EXIF orientation value and rotates
 * through Glide's EXIF rotation helper. Only 90, 180 and 270 rotate; any other angle, including
 * -90 or 360, maps to normal orientation and the bitmap comes back unrotated. The angle is cast to
 * int, so 90.7 counts as 90.
 */
package com.welrirex.imagechoose.view.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class RotateTransformation extends BitmapTransformation {

    // 旋转的角度
    private float rotateRotationAngle = 0f;

    public RotateTransformation(Context context, float rotateRotationAngle) {
        super(context);
        this.rotateRotationAngle = rotateRotationAngle;
    }

    /**
     * The output width and height are ignored; only the rotation changes the bitmap.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 将角度转换为EXIF方向值后旋转图片
        return TransformationUtils.rotateImageExif(toTransform, pool, getExifOrientationDegrees((int) rotateRotationAngle));
    }

    @Override
    public String getId() {
        // The angle is part of the id, so Glide caches each angle's result apart, for example
        // "rotate90.0" versus "rotate180.0".
        return "rotate" + rotateRotationAngle;
    }


    /**
     * The starting value 1 is always overwritten by the switch below.
     */
    private int getExifOrientationDegrees(int orientationDegrees) {
        int exifInt = 1;
        switch (orientationDegrees) {
            case 90:
                exifInt = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                exifInt = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                exifInt = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                exifInt = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        Log.d("RotateTransformation", "exifInt=" + exifInt);
        return exifInt;
    }

}
