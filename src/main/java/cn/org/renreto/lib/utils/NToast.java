/*
 * Shows short or long toasts, a toast placed near the top of the screen, and a custom toast with
 * an icon over its text. The plain variants return quietly on a null context, and the String forms
 * also return on a null message. The two positioned variants expect both to be set.
 */
package cn.org.renreto.lib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast helpers of the education part.
 */
public class NToast {

    public static void shortToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String msg) {
        if (context == null || msg == null) return;
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** Shows the message near the top centre of the screen. */
    public static void showCenterTopToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The y offset is a fifth of the screen height below the top edge; a 1920 px tall screen
        // gives 384 px.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDisplayMetrics().heightPixels / 5);
        toast.show();
    }

    /** Shows a centred toast with an icon above the message. */
    public static void showImageToast(Context context, String msg, int iconRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp in pixels: at density 3.0 this is 48 px. It is used on all four sides of the box
        // and halved above the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        // ARGB with alpha 0xCC, so a mostly opaque black sits behind the white text.
        layout.setBackgroundColor(0xCC000000);
        ImageView iv = new ImageView(context);
        iv.setImageResource(iconRes);
        layout.addView(iv);
        TextView tv = new TextView(context);
        tv.setTextColor(0xFFFFFFFF);
        tv.setText(msg);
        tv.setPadding(0, pad / 2, 0, 0);
        layout.addView(tv);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
