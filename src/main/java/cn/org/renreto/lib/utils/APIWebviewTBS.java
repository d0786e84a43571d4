package cn.org.renreto.lib.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * Set-up of screens that show X5 (TBS) web views.
 */
public class APIWebviewTBS {

    private static final APIWebviewTBS INSTANCE = new APIWebviewTBS();

    public static APIWebviewTBS getAPIWebview() {
        return INSTANCE;
    }

    /** Hardware acceleration and a translucent window format, as the X5 video player needs. */
    public void initTBSActivity(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
