/*
 * Draws fifteen vertical bars centred on the view's middle line, each scaled by the stored volume
 * and by a weight that falls off from the middle bar.
 */
package cn.org.renreto.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar meter of the recording volume (setVolume in dB, 0 = silence), drawn from the centre
 * outwards.
 */
public class VoiceLineView extends View {

    private static final int BARS = 15;
    private static final int MAX_DB = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVolume;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF3CBAFF);
    }

    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(MAX_DB, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each bar and each gap is one thirtieth of the width; bar i starts at w × (2i + 0.5), so
        // with width 300 the first spans 5–15 and the last 285–295.
        float w = getWidth() / (BARS * 2f);
        float mid = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            // The middle bar (i = 7) has weight 1 and the outermost bars 1 − 7/15 = 8/15.
            float weight = 1f - Math.abs(i - BARS / 2) / (float) BARS;
            // Full height times weight times volume share, halved for each side of the middle; the
            // 2-pixel floor keeps a thin line visible at volume 0.
            float h = Math.max(2, getHeight() * weight * mVolume / MAX_DB) / 2;
            float left = w * (2 * i + 0.5f);
            canvas.drawRect(left, mid - h, left + w, mid + h, mPaint);
        }
    }
}
