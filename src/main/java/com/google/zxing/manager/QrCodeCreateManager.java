/*
 * Builds a QR code bitmap for a text on a background task and hands it to a callback, optionally
 * pasting a centre icon over the middle of the code. Each constructor works out a pixel size and a
 * Bitmap, then starts the task at once. The caller registers its callback through
 * startOperateQrCode, and the task's success and fail hooks read that callback when they run. The
 * image is encoded as UTF-8 at the highest error-correction level, drawn pixel by pixel, and then
 * trimmed of its blank margin.
 */
package com.google.zxing.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrinterface.IQrCodeManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.Hashtable;

/**
 * 生成二维码图片的需要的管理类
 */
public class QrCodeCreateManager implements IQrCodeManager
{
    private String url;
    private String qrWidth;
    private String qrHeight;
    private Bitmap bitmap;
    /**
     * Set by startOperateQrCode and read by the task's success and fail hooks.
     */
    private IQrCodeResultCallBack callBack;

    public QrCodeCreateManager(Context context, int qrWidth, int qrHeight, String url, Bitmap bitmap)
    {
        startCreateQRImage(context, qrWidth, qrHeight, url, bitmap);
    }

    public QrCodeCreateManager(Context context, String url, Bitmap bitmap)
    {
        // Default size is 176 dp converted to pixels for this display, used for both sides so the
        // code is square.
        int qrWidth = Utils.dip2px(context, 176);
        int qrHeight = Utils.dip2px(context, 176);
        startCreateQRImage(context, qrWidth, qrHeight, url, bitmap);
    }

    /**
     * @param drawable 中间的图片
     */
    public QrCodeCreateManager(Context context, int qrWidth, int qrHeight, String url, Drawable drawable)
    {
        // The cast requires a BitmapDrawable; any other Drawable type throws ClassCastException
        // here.
        BitmapDrawable bmDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bmDrawable.getBitmap();
        startCreateQRImage(context, qrWidth, qrHeight, url, bitmap);
    }

    public void startOperateQrCode(IQrCodeResultCallBack callBack)
    {
        this.callBack = callBack;
    }

    /**
     * Runs createQrImage in the concurrent task manager. The anonymous runnable keeps the bitmap
     * in its own field, so success can report what run produced, with type code 1.
     */
    private void startCreateQRImage(final Context context, final int qrWidth, final int qrHeight, final String url, final Bitmap centerIcon)
    {
        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>()
        {
            Bitmap result = null;

            @Override
            public void success(String r)
            {
                // The bitmap may be null, because createQrImage returns null for an empty url or a
                // failed encoding instead of throwing.
                callBack.onResultSuccess(1, result);
            }

            @Override
            public void run(String r) throws AbsException
            {
                result = createQrImage(context, qrWidth, qrHeight, url, centerIcon);
            }

            @Override
            public void fail(String r, AbsException exception)
            {
                // The message is the localized create-error text followed directly by the
                // exception's message.
                callBack.onResultFail(AndroidUtils.s(R.string.create_qr_error) + exception.getMessage());
            }
        });
    }

    /**
     * Returns null for a null or empty url. Otherwise it paints the matrix into an ARGB pixel
     * array. Cells inside the icon rectangle take the icon's pixel, set matrix cells become black,
     * and every other cell stays 0, which in ARGB_8888 is fully transparent.
     */
    private Bitmap createQrImage(Context context, int qrWidth, int qrHeight, String url, Bitmap centerIcon)
    {
        Bitmap image = null;
        try
        {
            if (url == null || "".equals(url) || url.length() < 1)
            {
                return null;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // H是容错级别
            QRCodeWriter writer = new QRCodeWriter();
            // QRCodeWriter returns a matrix of at least qrWidth by qrHeight cells, so every x, y
            // the loops read lies inside it.
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            int[] pixels = new int[qrWidth * qrHeight];

            // These record the first black cell in row-major order, the top-left corner of the
            // top-left finder pattern; its offset is the margin cropped away below.
            boolean isFirstPoint = true;
            int pointX = 0;
            int pointY = 0;
            int minXY = 0;
            int halfScreenWidth = qrWidth / 2;
            int halfScreenHeight = qrHeight / 2;
            int halfCenterIconWidth = 0;
            int halfCenterIconHeight = 0;

            if (centerIcon != null)
            {
                halfCenterIconWidth = centerIcon.getWidth() / 2;
                halfCenterIconHeight = centerIcon.getHeight() / 2;
            }

            for (int y = 0; y < qrHeight; y++)
            {
                for (int x = 0; x < qrWidth; x++)
                {
                    // The bounds are strict. With a 176-pixel code and a 40-pixel icon, the half
                    // sizes 88 and 20 give x from 69 to 107, so the icon column x - 88 + 20 runs 1
                    // to 39 and stays inside the icon. A half width of 0, from no icon or a
                    // 1-pixel-wide one, skips the overlay.
                    if (halfCenterIconWidth > 0 && x > halfScreenWidth - halfCenterIconWidth && x < halfScreenWidth + halfCenterIconWidth
                        && y > halfScreenHeight - halfCenterIconHeight && y < halfScreenHeight + halfCenterIconHeight)
                    {
                        pixels[y * qrWidth + x] = centerIcon.getPixel(x - halfScreenWidth + halfCenterIconWidth, y - halfScreenHeight + halfCenterIconHeight);
                    }
                    else
                    {
                        if (bitMatrix.get(x, y))
                        {
                            if (isFirstPoint)
                            {
                                isFirstPoint = false;
                                pointX = x;
                                pointY = y;
                            }
                            pixels[y * qrWidth + x] = Color.BLACK;
                        }
                    }
                }
            }

            image = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            image.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

            // 裁掉二维码四周的空白边
            if (pointX > 0 && pointY > 0)
            {
                // The crop assumes the margin is the same on both sides. With a first black cell
                // at (12, 12) on 176 pixels, it starts at 12,12 and is 152 wide and high. It runs
                // only when both offsets are positive, so a code with no margin keeps its full
                // image.
                minXY = pointX;
                int targetWidth = qrWidth - minXY * 2;
                int targetHeight = qrHeight - pointY * 2;
                image = Bitmap.createBitmap(image, minXY, pointY, targetWidth, targetHeight);
            }
        }
        catch (WriterException e)
        {
            // A failed encoding is only logged, so the method returns null and the success hook
            // passes a null bitmap on.
            e.printStackTrace();
        }

        return image;
    }
}
