package cn.org.renreto.client;

import cn.org.renreto.base.ZlzBase;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Joins the two halves of the app at start (before the server type is applied).
 */
public class AppZlzUtils {

    public static void init() {
        ZlzBase base = ZlzBase.ins();
        base.mContext = MelvenixApplication.getContext();
        base.mKdAction = new KdActionImpl();
        base.mZlzAction = new ZlzActionImpl();
    }
}
