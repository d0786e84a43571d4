/*
 * Static Android helpers that answer device questions (network, telephony, screen, OS version,
 * external storage), create folders under the external-storage root, manage the soft keyboard,
 * throttle or count clicks, and format phone numbers with '-' separators. The class's helpers are
 * all static and work on a Context, Activity, View or EditText passed in by the caller. Click
 * state lives on each View as tags keyed by resource ids, so it follows the view rather than this
 * class. The keyboard-height helpers share the static heightInput and an EditText-to-listener map
 * across all callers. Phone formatting works by parsePhoneNumber choosing one edit and
 * setEditInputPhoneSeparator applying it.
 */
package com.melvenix.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.melvenix.client.R;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * 手机设备信息
 *
 */
public class DeviceTool {

    /**
     * Folder names joined to the external-storage root: APP_DIR_NAME is the app folder, and the
     * dot-prefixed names below are subfolders that the directory getters create inside it.
     */
    private static final String APP_DIR_NAME = "Kingdee";
    private static final String PHOTO_DIR_NAME = ".photo";
    private static final String IMAGE_COMPRESS_DIR_NAME = ".imageCompress";
    private static final String DISK_LRU_CACHE_DIR_NAME = ".DiskLruCache";
    private static final String DISK_CACHE_DIR_NAME = ".DiskCache";

    /**
     * Public, mutable byte limit: 5 * 1024 * 1024 = 5,242,880 bytes. No method in this class reads
     * it.
     */
    public static long MAXCacheByteSize = 5 * 1024 * 1024;

    /**
     * Returns true only when an active network exists, reports isConnected() and its state is
     * CONNECTED. A missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected() && net.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * 飞行模式
     *
     * @param context
     * @return
     */
    public static boolean isAirplaneModeOn(Context context) {
        // Reads the global airplane setting; a missing value defaults to 0, which counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * 获取手机IMEI号
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        // Calls getDeviceId without the permission check that getIMEI performs first.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 设备屏幕宽高
     *
     * @param activity
     * @return height
     */
    public static int getDeviceScreenHeight(Activity activity) {
        // Fills a fresh DisplayMetrics from the activity's default display, so the height depends
        // on that display's current metrics.
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public static int getDeviceScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性  
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 获取sd卡状态 是否可用
     *
     * @return
     */
    public static boolean isSDCardUsable() {
        // Only the MEDIA_MOUNTED state counts as usable; read-only and unmounted states give
        // false.
        String status = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(status);
    }

    /**
     * 获取缓存目录
     */
    public static File getImageCacheDir() {
        return getImageCacheDir("KingdeeCache");
    }

    /**
     * Returns null when storage is not mounted. Otherwise returns the folder under the storage
     * root, creating it if absent; the mkdirs result is not checked.
     */
    public static File getImageCacheDir(String defaultImageFolderName) {
        File imageCacheDir = null;
        if (isSDCardUsable()) {
            imageCacheDir = new File(Environment.getExternalStorageDirectory(),
                    defaultImageFolderName);
            if (!imageCacheDir.exists()) {
                imageCacheDir.mkdirs();
            }
        }
        return imageCacheDir;
    }

    /**
     * 隐藏软键盘掉
     *
     * @param view
     */
    public static void hideSoftKeyboardFromView(Context ctx, View view) {
        // Hides the keyboard for the window that holds the view, using the view's window token.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder ib = view.getWindowToken();
        imm.hideSoftInputFromWindow(ib, 0);
    }

    /**
     * 显示软键盘
     *
     * @param view
     */
    public static void showSoftKeyboardFromView(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void showSoftKeyboard(Context ctx, View view) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Checks READ_PHONE_STATE for this app's own package; returns an empty string instead of
     * calling the telephony API when it is not granted.
     */
    public static String getIMEI(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
            return tm.getDeviceId();
        else
            return "";
    }

    /**
     * Same permission gate as getIMEI; returns getSubscriberId() when granted, otherwise "".
     */
    public static String getIMSI(Context context) {
        //取得当前卡的IMSI号码

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
            return tm.getSubscriberId();
        else
            return "";
    }

    /**
     * Same permission gate; returns getLine1Number() when granted, otherwise "".
     */
    public static String getLine1Number(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
            return tm.getLine1Number();
        else
            return "";
    }

    /**
     * Result is "" when there is no connected active network, "WIFI" for Wi-Fi, getExtraInfo()
     * unchanged for mobile, and "other" for any other type name.
     */
    public static String getNetWorkType(Context ctx) {
        String netWorkType = "";
        final ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                String networkName = activeNetwork.getTypeName();
                // The type name is matched against "WIFI" in upper case and "mobile" in lower
                // case, so either check ignores case.
                if (networkName != null && networkName.toUpperCase().equals("WIFI")) {
                    netWorkType = "WIFI";
                } else if (networkName != null && networkName.toLowerCase().equals("mobile")) {
                    networkName = activeNetwork.getExtraInfo();
                    netWorkType = networkName;
                } else {
                    netWorkType = "other";
                }
            }
        }

        return netWorkType;
    }


    /**
     * 获取系统版本信息
     *
     * @return
     */
    public static String getSystemVersion() {
        // Joins model, the SDK string and the release with commas, e.g. model "X", SDK "28",
        // release "9" gives "X,28,9".
        String systemVersion = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
        return systemVersion;
    }


    // 格式为“ANDROID + 版本号”
    public static String getAndroidVersion() {
        String systemVersion = "ANDROID " + Build.VERSION.RELEASE;
        return systemVersion;
    }

    /**
     * 获取手机的IP地址
     *
     * @return ip地址
     */
    public static String getPsdnIp() {
        // Walks interfaces and their addresses in enumeration order and returns the first IPv4
        // address that is not loopback. Any exception, or finding no match, gives "".
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * 获取SD卡可用空间
     *
     * @return
     */
    public static long getTotalExternalMemorySize() {
        // Despite the name, this is the free space available to the app: available blocks times
        // block size, e.g. 1000 blocks * 4096 bytes = 4,096,000. Both factors are long, so the
        // product does not overflow int.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取sd路径
     *
     * @return
     */
    public static String getExternalStoragePath() {
        // Returns null unless storage is mounted and its root is writable; externalMemoryAvailable
        // depends on this.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) &&
                Environment.getExternalStorageDirectory().canWrite()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * 判断sd卡是否存在
     *
     * @return
     */
    public static boolean externalMemoryAvailable() {
        return getExternalStoragePath() != null;
    }


    /**
     * Unlike getImageCacheDir, this does not check the mount state first. It creates the app
     * folder on demand, and every subfolder getter below goes through it.
     */
    private static File getAppDir() {
        File externalFile = Environment.getExternalStorageDirectory();
        File appDir = new File(externalFile, APP_DIR_NAME);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return appDir;
    }

    /**
     * Like the getters that follow, this builds a subfolder of getAppDir and creates it if
     * missing, so each call may touch the disk twice.
     */
    public static File getPhotoDir() {
        File photoDir = new File(getAppDir(), PHOTO_DIR_NAME);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        return photoDir;
    }

    public static File getImageCompressDir() {
        File imageCompressDir = new File(getAppDir(), IMAGE_COMPRESS_DIR_NAME);
        if (!imageCompressDir.exists()) {
            imageCompressDir.mkdirs();
        }
        return imageCompressDir;
    }

    public static File getDiskLruCacheDir() {
        File diskLruCacheDir = new File(getAppDir(), DISK_LRU_CACHE_DIR_NAME);
        if (!diskLruCacheDir.exists()) {
            diskLruCacheDir.mkdirs();
        }
        return diskLruCacheDir;
    }

    public static File getDiskCacheDir() {
        File diskCacheDir = new File(getAppDir(), DISK_CACHE_DIR_NAME);
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        return diskCacheDir;
    }

    /**
     * 延迟加载磁盘缓存目录
     *
     * @return
     */
    public static File getLazyFileCacheDir() {
        // Same pattern as the other getters, with the ".Lazy" name written inline instead of as a
        // constant.
        File diskCacheDir = new File(getAppDir(), ".Lazy");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        return diskCacheDir;
    }

    /**
     * getImageCompressDir creates the folder, then delDir removes it together with its contents.
     * The next call to getImageCompressDir recreates it empty.
     */
    public static void clearImageCompressDIr() {
        File imageCompressDir = getImageCompressDir();
        if (imageCompressDir.exists()) {
            delDir(imageCompressDir);
        }
    }

    /**
     * Deletes depth first: files and subfolders go before their parent, because File.delete
     * removes a directory only when it is empty. A plain file is deleted directly.
     */
    public static void delDir(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    delDir(f);
                }
            }
        }
        file.delete();
    }

    /**
     * Moves the cursor to the end of the current text.
     */
    public static void setEditTextIndex(EditText editText) {
        Editable editable = editText.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * Defaults: a 500 ms window, and every click restarts that window.
     */
    public static boolean isDuplicateClicks(View view) {
        return isDuplicateClicks(view, 500, true);
    }

    /**
     * 返回true代表重复
     *
     * @param view              对视图重复应该设置本对象，如果不对则导致无效重复点击，因为onClick被异步调用了。
     * @param DIFF_TIME
     * @param isCountEveryClick
     * @return
     */
    public static boolean isDuplicateClicks(View view, int DIFF_TIME, boolean isCountEveryClick) {
        // A null view is never counted as a duplicate. A view with no stored time starts from 0,
        // so its first click is always accepted.
        if (view != null) {
            Long t1 = (Long) view.getTag(R.id.on_view_click);
            t1 = t1 == null ? 0l : t1;
            long t2 = System.currentTimeMillis();

            // With isCountEveryClick, each click stores its own time. Clicks at 1000, 1300 and
            // 1700 ms are then 300 and 400 ms apart, so the second and third are both duplicates.
            // Without it, only accepted clicks store a time, so 1700 is 700 ms after 1000 and is
            // accepted.
            if (isCountEveryClick) {
                view.setTag(R.id.on_view_click, t2);
            }
            if (Math.abs(t2 - t1) > DIFF_TIME) {
                if (!isCountEveryClick) {
                    //当前间隔大于设定，更新点击时间
                    view.setTag(R.id.on_view_click, t2);
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 统计onViewClick的点击数，如果<code>DeviceTool.isOnViewClickCount(view, 3, 200);</code>
     * 则表示在200ms内连续点击3次才算是有效点击，适用于取消不重要消息提示等。
     * 默认使用R.id.parent_matrix&R.id.progress_circular
     *
     * @param view
     * @param MAX_COUNT
     * @param DIFF_TIME
     * @return
     */
    public static boolean isOnViewClickCount(View view, int MAX_COUNT, int DIFF_TIME) {
        // A count below 2 needs no tracking, so every click counts as valid.
        if (MAX_COUNT < 2) {
            return true;
        }
        // Last click time and the running count are stored as view tags under these two resource
        // ids.
        Long t1 = (Long) view.getTag(com.melvenix.lib.R.id.parent_matrix);
        Integer clickCount = (Integer) view.getTag(com.wang.avi.R.id.progress_circular);

        t1 = t1 == null ? 0l : t1;
        clickCount = clickCount == null ? 0 : clickCount;

        long t2 = System.currentTimeMillis();
        view.setTag(com.melvenix.lib.R.id.parent_matrix, t2);
        clickCount += 1;
        view.setTag(com.wang.avi.R.id.progress_circular, clickCount);

        // Example with MAX_COUNT 3 and DIFF_TIME 200. The first click finds t1 = 0, leaves the
        // count at 1 and returns false. Clicks 150 and 300 ms later raise it to 2 (false) and then
        // 3 (true), which resets both tags. A gap over 200 ms resets the count to 1, so that click
        // starts a new run.
        if (Math.abs(t2 - t1) > DIFF_TIME) {
            if (t1 != 0) {
                //当前间隔大于设定，更新点击时间
                view.setTag(com.wang.avi.R.id.progress_circular, 1);
            }
            return false;
        } else {
            if (clickCount >= MAX_COUNT) {
                view.setTag(com.melvenix.lib.R.id.parent_matrix, 0l);
                view.setTag(com.wang.avi.R.id.progress_circular, 0);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Callbacks for onViewClickTimes: onClicking fires on each click with the running count, and
     * onClicked fires once the timer finishes with the final count.
     */
    public interface OnViewClickListener {
        /**
         * @param view
         * @param clickCurTimes 返回当前连续点击数，单独点击是1，双击是2，依次类推。
         */
        void onClicking(View view, int clickCurTimes);

        void onClicked(View view, int clicks);
    }

    /**
     * 重复用户指定的时间，如果在这段时间内一直点击该view，则会执行相应的回调。
     *
     * @param view
     * @param DIFF_TIME （毫秒）
     * @param listener
     * @return
     */
    public static int onViewClickTimes(final View view, final int DIFF_TIME, final OnViewClickListener listener) {
        // The click count and a TimerUtils instance are kept as tags on the view, so repeated
        // calls for the same view share both.
        int rTimes = 0;
        Integer clickCount = (Integer) view.getTag(R.id.tag_app_sort_fid);
        TimerUtils timerUtils = (TimerUtils) view.getTag(R.id.traceless_item_touch);

        clickCount = clickCount == null ? 0 : clickCount;
        if (timerUtils == null) {
            timerUtils = new TimerUtils();
            view.setTag(R.id.traceless_item_touch, timerUtils);
        }

        clickCount += 1;
        view.setTag(R.id.tag_app_sort_fid, clickCount);

        if (listener != null) {
            listener.onClicking(view, clickCount);
        }

        // Each click starts the view's stored timer again with the same delay. The count is
        // reported to onClicked and reset to 0 only in timeOnFinish.
        timerUtils.startTimer(DIFF_TIME, new TimerUtils.TimerListener() {
            @Override
            public void timeOnTick(long millisecond) {

            }

            @Override
            public void timeOnFinish() {
                if (listener != null) {
                    listener.onClicked(view, (Integer) view.getTag(R.id.tag_app_sort_fid));
                }
                view.setTag(R.id.tag_app_sort_fid, 0);
            }
        });
        return rTimes;
    }

    /**
     * 监听输入法事件
     **/
    public static void setSoftInputListener(final ScrollView scrollView) {
        // A null ScrollView is ignored. Otherwise two listeners are attached: one scrolls to the
        // bottom when the layout changes, the other hides the keyboard on touch.
        if (scrollView != null) {
            //add global layout change listener
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // A root-view height that exceeds the scroll view's height by more than 100 px
                    // is taken as the keyboard being open. The scroll to the bottom is posted 100
                    // ms later so it runs after the new layout.
                    View rootView = scrollView.getRootView();
                    //when there's keyboard
                    if ((rootView.getHeight() - scrollView.getHeight()) > 100) {
                        //delay a little bit to let layout set itself
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 100);
                    }
                }
            });

            //close the soft keyboard on touch
            scrollView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false, so the ScrollView still receives and handles the touch after
                    // the keyboard is hidden.
                    ActivityUtils.hideInputManager(scrollView.getContext());
                    return false;
                }
            });
        }
    }

    /**
     * Separator indexes in the formatted number; parsePhoneNumber and getOneInvalidSeparatorIndex
     * check index 3 and index 8.
     */
    public static final int FIRST_SEPARATOR_POSITION = 3;
    public static final int SECOND_SEPARATOR_POSITION = 7;
    public static final char SEPARATOR = '-';

    /**
     * @param phoneNumber
     * @return -1:号码为空，1：移除无效连接符，2：在3处插入连接符，3：在8处插入连接符
     * 4：删除最后一个字符
     * 0: 不处理
     */
    public static int parsePhoneNumber(String phoneNumber) {
        // Tests run in order and the first match decides. Examples: "12-3" gives 1 (stray
        // separator); "1234" gives 2 (insert at 3); "123-45678" gives 3 (insert at 8); "123-"
        // gives 4 (trailing separator removed). A 14-character string gives 4, so the longest
        // accepted form is 13 characters, e.g. "123-4567-8901".
        int r = -1;

        if (phoneNumber != null) {
            if (getOneInvalidSeparatorIndex(phoneNumber) != -1) {
                r = 1;//包含前两个连接符的非连接符位置上有连接符
            } else if (phoneNumber.length() > FIRST_SEPARATOR_POSITION && phoneNumber.charAt(FIRST_SEPARATOR_POSITION) != SEPARATOR) {
                //第一个连接符未插入
                r = 2;
            } else if (phoneNumber.length() > 8 && phoneNumber.charAt(8) != SEPARATOR) {
                //第二个连接符未插入
                r = 3;
            } else if (phoneNumber.length() == FIRST_SEPARATOR_POSITION + 1 || phoneNumber.length() == 9) {
                //953-, 953-6666-：末尾为连接符
                r = 4;
            } else if (phoneNumber.length() > 13) {
                r = 4;//超出长度，删除最后一个字符
            } else {
                r = 0;
            }
        }
        return r;
    }

    /**
     * @param phoneNumber
     * @return 第一个不在分隔位置上的连接符下标，没有则返回-1
     */
    public static int getOneInvalidSeparatorIndex(String phoneNumber) {
        // Returns the first '-' found at any index other than 3 or 8, e.g. "12-3" gives 2. A null
        // string or no stray separator gives -1.
        int r = -1;
        if (phoneNumber != null) {
            for (int i = 0; i < phoneNumber.length(); i++) {
                if (i != FIRST_SEPARATOR_POSITION)
                    if (i != 8)
                        if (phoneNumber.charAt(i) == SEPARATOR) {
                            //find the first invalid separator
                            r = i;
                            break;
                        }
            }
        }

        return r;
    }

    /**
     * Applies at most one edit per call, chosen by parsePhoneNumber. "12-34" loses its '-' to
     * become "1234", and only a later call turns that into "123-4".
     */
    public static void setEditInputPhoneSeparator(EditText edit) {
        if (edit != null) {
            Editable phoneNumberEditable = edit.getEditableText();

            switch (parsePhoneNumber(phoneNumberEditable.toString())) {
                case 0:
                    break;
                case -1:
                    break;
                case 1:
                    // The index is computed again from the current text so that exactly the
                    // reported stray separator is deleted.
                    int invalidPosition = getOneInvalidSeparatorIndex(phoneNumberEditable.toString());
                    phoneNumberEditable.delete(invalidPosition, invalidPosition + 1);
                    break;
                case 2:
                    phoneNumberEditable.insert(FIRST_SEPARATOR_POSITION, String.valueOf(SEPARATOR));
                    break;
                case 3:
                    phoneNumberEditable.insert(8, String.valueOf(SEPARATOR));
                    break;
                case 4:
                    //删除最后一个字符
                    phoneNumberEditable.delete(phoneNumberEditable.length() - 1, phoneNumberEditable.length());
                    break;
            }
        }
    }

    /**
     * 系统版本是否为API 19~20
     *
     * @return
     */
    public static boolean deviceIs441or442() {
        // True only for SDK_INT 19 or 20.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Trims the text and removes every '-'; '-' has no special meaning in a regex outside
     * brackets. "123-4567-8901" gives "12345678901". A null EditText gives null.
     */
    public static String getEditInputTextWithoutSeparator(EditText edit) {
        String phone = null;
        if (edit != null) {
            phone = edit.getText().toString().trim().replaceAll(String.valueOf(SEPARATOR), "");
        }

        return phone;
    }

    public static boolean isSamsungDevice() {
        // Compares Build.MANUFACTURER to a fixed string, ignoring case.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Last keyboard height reported by any listener from addInputHeightListener; it is shared by
     * all of them, so a height already reported elsewhere is not reported again.
     */
    public static int heightInput = 0;
    /**
     * At most one layout listener per EditText; created lazily on the first addInputHeightListener
     * call.
     */
    private static ArrayMap<EditText, ViewTreeObserver.OnGlobalLayoutListener> editTextLayoutListeners;

    public interface OnGotInputHeightCallback {
        void onGotInputHeight(int height);
    }

    /**
     * Registers a layout listener that estimates the keyboard height and reports it through the
     * callback.
     */
    public static void addInputHeightListener(final EditText et, final Activity activity, final OnGotInputHeightCallback callback) {
        if (editTextLayoutListeners == null) {
            editTextLayoutListeners = new ArrayMap<>();
        }

        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                // Height = root view height - visible frame bottom - navigation bar height, e.g.
                // 1920 - 1100 - 120 = 700. The callback runs only when the result is positive and
                // differs from heightInput.
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenH = activity.getWindow().getDecorView().getRootView().getHeight();
                int heightTemp = screenH - r.bottom - ActivityIntentTools.getWindowNavbarHeight(activity);

                if (heightTemp > 0 && heightTemp != heightInput && heightTemp > 0) {
                    heightInput = heightTemp;
                    callback.onGotInputHeight(heightInput);
                }
            }
        };
        // The new listener is attached first; put then returns any listener already stored for
        // this EditText, which is detached so only the latest one stays active.
        et.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        ViewTreeObserver.OnGlobalLayoutListener oldListener = editTextLayoutListeners.put(et, listener);
        if (oldListener != null) {
            et.getViewTreeObserver().removeGlobalOnLayoutListener(oldListener);
        }
    }

    /**
     * removeOnGlobalLayoutListener needs API 16 (JELLY_BEAN); addInputHeightListener uses the
     * older removeGlobalOnLayoutListener instead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeInputHeightListener(EditText et) {
        if (editTextLayoutListeners == null || et == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener listener = editTextLayoutListeners.get(et);
        editTextLayoutListeners.remove(et);
        if (listener != null) {
            et.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * An empty pkgNameFlag gives null. Otherwise installed packages are scanned in list order, and
     * the first package whose name contains pkgNameFlag and has an exported activity whose name
     * contains activityNameFlag is returned as {package, activity}.
     */
    public static String[] getPkgNameByParkStr(Context ctx, String pkgNameFlag, String activityNameFlag) {
        String[] pkgName_activityName = null;
        if (TextUtils.isEmpty(pkgNameFlag)) {
            return pkgName_activityName;
        }
        pkgName_activityName = new String[2];
        PackageManager pm = ctx.getPackageManager();
        if (pm == null) {
            return null;
        }
        List<PackageInfo> pkgInfos = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        if (pkgInfos == null || pkgInfos.isEmpty()) {
            return null;
        }
        for (PackageInfo info : pkgInfos) {
            if (info == null) {
                continue;
            }
            String pkgName = info.packageName;
            if (pkgName.contains(pkgNameFlag)) {
                ActivityInfo[] actInfos = info.activities;
                if (actInfos == null) {
                    continue;
                }
                for (ActivityInfo act : actInfos) {
                    if (act.name != null && act.name.contains(activityNameFlag) && act.exported) {
                        //只取exported的Activity
                        pkgName_activityName[0] = pkgName;
                        pkgName_activityName[1] = act.name;
                        return pkgName_activityName;
                    }
                }
            }
        }

        //魅族设备使用固定的日历Activity
        if (android.os.Build.BRAND.equalsIgnoreCase("Meizu")) {
            pkgName_activityName[0] = "com.android.calendar";
            pkgName_activityName[1] = "com.meizu.flyme.calendar.events.ui.EditEventActivity";
        } else {
            return null;
        }

        return pkgName_activityName;
    }

    /**
     * Empty or null names give false; otherwise existence is decided by whether getPackageInfo
     * throws NameNotFoundException.
     */
    public static boolean checkPackageExist(Context ctx, String pkgName) {
        boolean isExist = false;
        if (TextUtils.isEmpty(pkgName)) {
            return isExist;
        }
        try {
            ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            isExist = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return isExist;
    }

    //Checks if an application activity exists on the device
    public static boolean isExistInSystem(Context ctx, String pkgName, String activityName) {
        // The class name is formed as package + "." + activity, e.g. "com.example.app" and
        // "MainActivity" give "com.example.app.MainActivity". A null resolveActivity result means
        // no such activity resolves.
        Intent intent = new Intent();
        String className = pkgName + "." + activityName;
        intent.setClassName(pkgName, className);
        PackageManager pm = ctx.getPackageManager();
        if (pm == null) {
            return false;
        }
        if (pm.resolveActivity(intent, 0) == null) {
            return false;
        }
        return true;
    }
}
