package cn.org.renreto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.org.renreto.base.ZlzBase;

import java.io.File;
import java.util.UUID;

/**
 * Small helpers of the education screens.
 */
public class CommonUtils {

    /** A string resource of the app. */
    public static String s(int resId) {
        return ZlzBase.ins().mContext.getString(resId);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** Public address of a file uploaded to Qiniu under key. */
    public static String getQiNiuDomain(String domain, String key) {
        return domain + key;
    }

    private static File imageDir(String name) {
        File base = ZlzBase.ins().mContext.getExternalFilesDir(null);
        if (base == null) base = ZlzBase.ins().mContext.getFilesDir();
        File dir = new File(base, name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** A new, unused path for a picture taken or cropped. */
    public static String getRandomImageFilePath() {
        return new File(imageDir("zlz_images"), UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
    }

    /** Folder of the compressed pictures. */
    public static String getLubanImageFilePath() {
        return imageDir("zlz_luban").getAbsolutePath();
    }
}
