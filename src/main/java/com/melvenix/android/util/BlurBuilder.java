package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Blurred snapshots for frosted backgrounds.
 */
public class BlurBuilder {
    private static final float SCALE = 0.1f;
    private static Bitmap sSnapshot;

    /** Takes a snapshot of the activity's window below the status bar; blur() uses it. */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight() - frame.top);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -frame.top);
        decor.draw(canvas);
        sSnapshot = bitmap;
        return bitmap;
    }

    /** The last snapshot (or the view itself) scaled down and up again, which blurs it. */
    public static Bitmap blur(View view) {
        Bitmap source = sSnapshot;
        if (source == null) {
            source = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(source));
        }
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * SCALE)),
                Math.max(1, (int) (source.getHeight() * SCALE)), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
