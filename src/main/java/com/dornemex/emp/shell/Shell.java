/*
 * Shared constants for the shell: an intent action, a logout path, and storage paths computed once
 * at class load from external storage and the app cache directory.
 */
package com.dornemex.emp.shell;

import android.os.Environment;

import com.welrirex.imagechoose.compat.StorageUtils;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public final class Shell {

    public static final String KICK_OFF_FLAG = "kick_off";

    public static final String ACTION_XT_LOGIN = "com.dornemex.xt.xtlogin.embeded";
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Computed once, when Shell is first loaded, from whatever AndroidUtils.appCtx() returns at
     * that moment.
     */
    public static final String SHELL_APP_DATA_BASE_DIR = StorageUtils.getCacheDirectory(AndroidUtils.appCtx()) + "/kd_emp";

    public static final String SHELL_SHARE_IMG_PATH = SHELL_APP_DATA_BASE_DIR + "/shareImage";
    public static final String EMPServer_LOGOUT_URL = "/logout.action";
}
