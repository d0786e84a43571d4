/*
 * Encodes a Bitmap as JPEG at quality 100, returned either as raw bytes or as a Base64 string. It
 * can also re-encode at falling quality until the JPEG is about 100 KB, then decode that back into
 * a new Bitmap. JPEG encoding has no alpha channel, so transparency is not kept in any of these
 * outputs.
 */
package com.galvonex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 说明: bitmap对象工具类
 */
public class BitmapUtil {

    /**
     * 方法描述：Bitmap转化Base64
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives null. Base64.DEFAULT wraps the output with line breaks, so a caller
        // needing one unbroken string must strip them. Closing a ByteArrayOutputStream has no
        // effect, so reading it after close and closing it again in finally are harmless.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 将图片质量压缩在100kb以内
     *
     * @param image 要压缩的图片文件
     * @return 返回压缩后的图片文件
     */
    public static Bitmap compressImageTo100k(Bitmap image) {
        // image must not be null, because compress is called on it directly. The first pass at
        // quality 100 is kept as is when it already passes the size check.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The integer division lets up to 103,423 bytes pass, because 101*1024-1 still divides
        // down to 100. Quality steps through 100, 90, …, 0. If the output is still too large at 0,
        // the loop stops and keeps the quality-0 result.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断压缩后图片是否超过100kb,不超过100kb就跳出循环
            baos.reset(); // 重置baos即清空outputStream
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 将压缩后的位图数据存放到ByteArrayOutputStream中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的图片数据放入ByteArrayInputStream
        // Returns a new Bitmap decoded from the compressed bytes. The input bitmap is left
        // unchanged.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * bitmap转byte[]
     *
     * @param bitmap
     * @return
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        // Gives the same quality-100 JPEG bytes that bitmapToBase64 encodes. A null bitmap gives
        // null.
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                bytes = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }
}
