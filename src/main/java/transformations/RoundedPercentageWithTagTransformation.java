/*
 * Rounds the bitmap through RoundedPercentageTransformation.round with a fixed pixel radius. When
 * the text is not empty, it then paints a pill-shaped label of that text at the top-right corner.
 * The label's height follows the font metrics, and its width follows the measured text but is
 * never less than the least width. getId joins every constructor value, so each set of settings
 * caches apart.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * An icon with rounded corners (radius in pixels) and a corner mark at its top right: a pill of
 * tagColor holding the text. offsetX/offsetY move the mark from the corner and tagSize is its
 * least width, all in pixels.
 */
public class RoundedPercentageWithTagTransformation extends BitmapTransformation {
    private final int mMargin;
    private final int mRadius;
    private final int mTagColor;
    private final int mTextColor;
    private final int mTextSize;
    private final String mText;
    private final int mOffsetX;
    private final int mOffsetY;
    private final int mTagSize;

    public RoundedPercentageWithTagTransformation(Context context, int margin, int radius, int tagColor, int textColor,
                                                  int textSize, String text, int offsetX, int offsetY, int tagSize) {
        super(context);
        mMargin = margin;
        mRadius = radius;
        mTagColor = tagColor;
        mTextColor = textColor;
        mTextSize = textSize;
        mText = text;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mTagSize = tagSize;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = RoundedPercentageTransformation.round(pool, source, mMargin, mRadius);
        // Null or empty text returns the plain rounded bitmap with no label.
        if (TextUtils.isEmpty(mText)) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(mTextColor);
        text.setTextSize(mTextSize);
        text.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = text.getFontMetrics();
        // The label height is 1.2 times the font's ascent-to-descent span; for example, ascent -20
        // and descent 5 give 25 * 1.2 = 30.
        float tagHeight = (fm.descent - fm.ascent) * 1.2f;
        // Half the height is added as padding so the round ends don't cover the text; text
        // measuring 40 at height 30 gives max(tagSize, 55).
        float tagWidth = Math.max(mTagSize, text.measureText(mText) + tagHeight / 2f);
        // Negative offsets are clamped to 0, so the label never starts beyond the right or top
        // edge. Offsets count from the bitmap's own corner, not from the margin inset.
        float right = result.getWidth() - Math.max(0, mOffsetX);
        float top = Math.max(0, mOffsetY);
        RectF tag = new RectF(right - tagWidth, top, right, top + tagHeight);
        Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
        bg.setColor(mTagColor);
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(tag, tagHeight / 2f, tagHeight / 2f, bg);
        // Centre alignment puts x at the label's middle. Subtracting half of ascent plus descent
        // centres the glyphs vertically: with ascent -20, descent 5 and centerY 15, the baseline
        // is 15 + 7.5 = 22.5.
        canvas.drawText(mText, tag.centerX(), tag.centerY() - (fm.ascent + fm.descent) / 2f, text);
        return result;
    }

    @Override
    public String getId() {
        return "RoundedPercentageWithTagTransformation(" + mMargin + "," + mRadius + "," + mTagColor + "," + mTextColor
                + "," + mTextSize + "," + mText + "," + mOffsetX + "," + mOffsetY + "," + mTagSize + ")";
    }
}
