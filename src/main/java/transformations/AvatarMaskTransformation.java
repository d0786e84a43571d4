/*
 * Glide transformation that first makes a round bitmap through CropCircleTransformation.circle.
 * When there is status text and the avatar height is positive, it then draws a translucent band
 * over the lower part of the circle and centres the text in it. Sizes are scaled by the ratio of
 * bitmap size to avatar height.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A round avatar with a dark band across its bottom that shows the status text. statusHeight and
 * the text size are in view pixels for a view avatarHeight tall, and are scaled to the bitmap.
 */
public class AvatarMaskTransformation extends BitmapTransformation {
    private final String mStatus;
    private final int mTextSize;
    private final int mStatusHeight;
    private final int mAvatarHeight;

    public AvatarMaskTransformation(Context context, String status, int textSizePx, int statusHeight, int avatarHeight) {
        super(context);
        mStatus = status;
        mTextSize = textSizePx;
        mStatusHeight = statusHeight;
        mAvatarHeight = avatarHeight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = CropCircleTransformation.circle(pool, source);
        if (TextUtils.isEmpty(mStatus) || mAvatarHeight <= 0) {
            return result;
        }
        int size = result.getWidth();
        // For example, a 300 px bitmap for a 100 px avatar gives scale 3, so a 20 px band becomes
        // 60 px tall and bandTop is 240.
        float scale = size / (float) mAvatarHeight;
        float bandTop = size - mStatusHeight * scale;
        Canvas canvas = new Canvas(result);
        Paint band = new Paint(Paint.ANTI_ALIAS_FLAG);
        band.setColor(0x99000000);
        // SRC_ATOP keeps the band inside the circle.
        band.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRect(0, bandTop, size, size, band);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(mTextSize * scale);
        text.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = text.getFontMetrics();
        // Centres the text vertically in the band. ascent is negative, so subtracting half of
        // ascent+descent puts the baseline below the band's midpoint by half the glyph height.
        float baseline = (bandTop + size) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mStatus, size / 2f, baseline, text);
        return result;
    }

    @Override
    public String getId() {
        // Every parameter is in the id, so Glide caches each status and size separately.
        return "AvatarMaskTransformation(" + mStatus + "," + mTextSize + "," + mStatusHeight + "," + mAvatarHeight + ")";
    }
}
