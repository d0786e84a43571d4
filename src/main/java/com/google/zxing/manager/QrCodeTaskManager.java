package com.google.zxing.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrinterface.IQrCodeManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;

import java.util.Hashtable;

import ru.truba.touchgallery.TouchView.RGBLuminanceSource;

/**
 * Hands out the QR code jobs. Operation types: 1 make a QR image, 2 handle a scanned text,
 * 3 read and handle the code in a picture file, 4 only read the code in a picture file (the text,
 * or "" when there is none).
 */
public class QrCodeTaskManager implements IQrCodeManager {
    private final IQrCodeManager mManager;

    private QrCodeTaskManager(IQrCodeManager manager) {
        mManager = manager;
    }

    public static QrCodeTaskManager getCreateQrImageEngineer(Context context, int qrWidth, int qrHeight, String url, Bitmap centerIcon) {
        return new QrCodeTaskManager(new QrCodeCreateManager(context, qrWidth, qrHeight, url, centerIcon));
    }

    public static QrCodeTaskManager getCurrentOperType(Context context, int type, String data) {
        return getCurrentOperType(context, type, data, null);
    }

    public static QrCodeTaskManager getCurrentOperType(Context context, int type, String data, String isFromType) {
        switch (type) {
            case 2:
                return new QrCodeTaskManager(new QrCodeScanResultManager(data, context, isFromType));
            case 3:
                return new QrCodeTaskManager(new QrCodeScanLocalManager(context, data, isFromType));
            default:
                return new QrCodeTaskManager(new DecodeFileManager(data));
        }
    }

    @Override
    public void startOperateQrCode(IQrCodeResultCallBack callBack) {
        mManager.startOperateQrCode(callBack);
    }

    /** The text of the QR code in the bitmap, or null when none is found. */
    public static String decode(Bitmap bitmap) {
        return decode(new RGBLuminanceSource(bitmap));
    }

    /** The text of the QR code in the grey image, or null when none is found. */
    public static String decode(LuminanceSource source) {
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** Type 4: reads the code of a picture file off the main thread and reports on it. */
    private static class DecodeFileManager implements IQrCodeManager {
        private static final int MAX_SIDE = 1024;
        private final String mFilePath;

        DecodeFileManager(String filePath) {
            mFilePath = filePath;
        }

        @Override
        public void startOperateQrCode(final IQrCodeResultCallBack callBack) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mFilePath, options);
                    options.inSampleSize = 1;
                    while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    final Bitmap bitmap = BitmapFactory.decodeFile(mFilePath, options);
                    final String text = bitmap == null ? null : decode(bitmap);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                callBack.onResultFail("Can not read " + mFilePath);
                            } else {
                                callBack.onResultSuccess(4, text == null ? "" : text);
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
