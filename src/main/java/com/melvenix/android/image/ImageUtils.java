package com.melvenix.android.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.view.View;

import com.dornemex.eas.eclite.controller.ImageController;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

/**
 * Picture files: compression before upload, rotation, album copies, and image URLs of the file server.
 */
public class ImageUtils {
    /** Pictures up to this many bytes are uploaded as they are. */
    private static final long COMPRESS_THRESHOLD = 200 * 1024;
    private static final int MAX_SIDE = 1280;
    private static final int WEB_MAX_SIDE = 640;

    public static int readPictureDegree(String path) {
        return com.welrirex.imagechoose.util.ImageUtils.readPictureDegree(path);
    }

    public static void savePictureDegree(String path, int degree) {
        com.welrirex.imagechoose.util.ImageUtils.savePictureDegree(path, degree);
    }

    public static File getPhotoFile() {
        return com.welrirex.imagechoose.util.ImageUtils.getPhotoFile();
    }

    /** @return path of a JPEG of at most 1280 px a side, or the path itself when small enough */
    public static String saveCompressImageFile(String path) {
        return compress(path, MAX_SIDE, COMPRESS_THRESHOLD);
    }

    /** For light apps: at most 640 px a side. */
    public static String saveCompressWebImageFile(String path) {
        return compress(path, WEB_MAX_SIDE, 0);
    }

    private static String compress(String path, int maxSide, long threshold) {
        File src = new File(path);
        if (!src.exists()) {
            return null;
        }
        int degree = readPictureDegree(path);
        if (src.length() <= threshold && degree == 0) {
            return path;
        }
        Bitmap bitmap = getSuitableBitmap(path, maxSide, maxSide);
        if (bitmap == null) {
            return path;
        }
        bitmap = rotate(degree, bitmap);
        String dest = FileUtils.SDCARD_IMAGE_STORE_DIR + "compress_" + System.currentTimeMillis() + ".jpg";
        return saveBitmap(bitmap, dest, 80) ? dest : path;
    }

    private static boolean saveBitmap(Bitmap bitmap, String dest, int quality) {
        FileOutputStream out = null;
        try {
            File file = new File(dest);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closed anyway
                }
            }
        }
    }

    private static Bitmap getSuitableBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Utils.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmapByOptions(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture scaled for full-screen display, turned by its EXIF rotation. */
    public static Bitmap getSuitableBigBitmap(Context context, String path) {
        int side = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        Bitmap bitmap = getSuitableBitmap(path, side, side);
        return bitmap == null ? null : rotate(readPictureDegree(path), bitmap);
    }

    /** A copy of at most width x height, or the path itself when it cannot be decoded. */
    public static String getSuitablePath(String path, int width, int height) {
        Bitmap bitmap = getSuitableBitmap(path, width, height);
        if (bitmap == null) {
            return path;
        }
        String dest = FileUtils.SDCARD_IMAGE_STORE_DIR + "suitable_" + System.currentTimeMillis() + ".jpg";
        return saveBitmap(bitmap, dest, 90) ? dest : path;
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        if (degree % 360 == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Turns the photo upright as its EXIF asks and saves it to destPath (the same file when null). */
    public static void saveRotatedFile(String path, String destPath) {
        int degree = readPictureDegree(path);
        if (degree == 0 && destPath == null) {
            return;
        }
        Bitmap bitmap = rotate(degree, BitmapFactory.decodeFile(path));
        if (bitmap != null) {
            saveBitmap(bitmap, destPath == null ? path : destPath, 100);
        }
    }

    public static boolean saveImageBitmap(boolean isWifi, Bitmap bitmap, int unused, String path) {
        return bitmap != null && saveBitmap(bitmap, path, isWifi ? 100 : 80);
    }

    /** Saves the bitmap to destPath (path when null) and records its rotation there. */
    public static boolean saveImageBitmap(Bitmap bitmap, int degree, String path, String destPath) {
        String dest = destPath == null ? path : destPath;
        boolean saved = bitmap != null && saveBitmap(bitmap, dest, 100);
        if (saved) {
            savePictureDegree(dest, degree);
        }
        return saved;
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return saveBitmap(bitmap, path, 100);
    }

    public static String saveLocalPicToAlbum(String name, int quality, Bitmap bitmap) {
        String dest = FileUtils.SDCARD_IMAGE_STORE_DIR + name + ".jpg";
        return saveBitmap(bitmap, dest, quality) ? dest : null;
    }

    /** Copies the photo into the app's picture folder and lets the gallery know; returns the copy. */
    public static String moveToAlbum(Context context, String path) {
        File src = new File(path);
        File dest = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, src.getName());
        if (!dest.getAbsolutePath().equals(src.getAbsolutePath()) && !FileUtils.copyFile(src, dest)) {
            return path;
        }
        scanMediaFile(context, dest);
        return dest.getAbsolutePath();
    }

    public static String moveToMyAlbum(Context context, String path) {
        return moveToAlbum(context, path);
    }

    public static void scanMediaFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static String getRealFilePath(Context context, Uri uri) {
        return Utils.getFilePathFromUri(context, uri);
    }

    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap createVideoThumbnail(String videoPath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }

    /** An avatar URL at 180 px. */
    public static String spec180(String url) {
        return ImageLoaderUtils.getResizeUrl(url, 180);
    }

    /** An avatar URL at 640 px (the enlarged view). */
    public static String spec640(String url) {
        return ImageLoaderUtils.getResizeUrl(url, 640);
    }

    /** A drawable resource decoded as a bitmap (null if it cannot be decoded). */
    public static Bitmap getBackgroundBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The file server URL of a chat image, in the image's size (original for a GIF). */
    public static String makeImageUrl(ImageController.Image img) {
        return ImageLoaderUtils.getDocumentPicUrl(img.msgId, img.isGif == 1 ? "original" : sizeQuery(img.width, img.height));
    }

    /** The file server URL of a posted picture (fromServer 1: a document), original when w and h are 0 or gifType is 1. */
    public static String makeImageUrl(int fromServer, int gifType, String publishId, String idOnServer, int w, int h) {
        return ImageLoaderUtils.getDocumentPicUrl(idOnServer, gifType == 1 ? "original" : sizeQuery(w, h));
    }

    private static String sizeQuery(int w, int h) {
        return w > 0 && h > 0 ? "w=" + w + "&h=" + h : "original";
    }

    public static boolean isImageOriginalInDiskCache(String publishId, String idOnServer, int fromServer, int gifType) {
        return ImageLoaderUtils.isExistedInDiskCache(makeImageUrl(fromServer, gifType, publishId, idOnServer, 0, 0));
    }

    public static ArrayList<ImageInfo> convertPicturesToImageInfos(ArrayList<Picture> pictures) {
        ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
        if (pictures != null) {
            for (Picture p : pictures) {
                ImageInfo info = new ImageInfo();
                info.mUrl = p.original_pic;
                info.mContentType = p.contentType;
                info.mName = p.fileName;
                info.idOnServer = p.fileId;
                infos.add(info);
            }
        }
        return infos;
    }
}
