package cn.org.renreto.lib.utils;

import android.app.Instrumentation;

/**
 * Input helpers.
 */
public class KdUtils {

    /** Sends a key press (e.g. KEYCODE_DEL for the emoji panel's delete) to the focused view. */
    public static void simulateKey(final int keyCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
