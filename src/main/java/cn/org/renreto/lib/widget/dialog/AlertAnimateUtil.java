/*
 * Maps a dialog gravity to its enter or exit animation resource: slide for BOTTOM, fade for
 * CENTER.
 */
package cn.org.renreto.lib.widget.dialog;

import android.view.Gravity;

import cn.org.renreto.base.R;

/**
 * 弹出框动画封装
 */
public class AlertAnimateUtil {
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;

            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }
        // Any other gravity yields -1, not a resource id.
        return INVALID;
    }
}
