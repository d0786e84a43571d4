/*
 * Shows toasts on the main thread. All the plain-text methods end in showMessage(Context,
 * CharSequence, int). It posts to a main-looper Handler and reuses one shared Toast, updating its
 * text and duration, so a new message replaces the one on screen instead of queueing. The
 * resource-id overloads resolve the string first, while showMyToast and showFillToast build a new
 * Toast from a custom layout on each call.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

public class ToastUtils {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * showMessage.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily on the first show and assigned only inside runnables run on the main thread.
     */
    private static Toast toast = null;

    

    /**
     * Affects only the shared toast; toasts from showMyToast and showFillToast are separate
     * objects.
     */
    public static void cancelMessage() {
        if (toast != null) {
            toast.cancel();
        }
    }
    
    public static void showMessage(final Context context, final CharSequence msg) {
    	showMessage(context, msg, Toast.LENGTH_SHORT);
    }
    
    public static void showMessageLong(final Context context, final CharSequence msg) {
        showMessage(context, msg, Toast.LENGTH_LONG);
    }
    
    public static void showMessage(final Context context, final CharSequence msg, final int len) {
    	// A null context drops the message with a log line. Otherwise the context is not used,
    	// because the toast is built from the application context.
    	if (context == null) {
    		DebugTool.info("ToastUtils", "ToastUtils == null");
    		return;
    	}
    	// 复用同一个Toast对象，为null时才重新创建
    	handler.post(new Runnable() {

                @Override
                public void run() {
                    // The lock is this Runnable, a new object for each post. Calls stay ordered
                    // because the main looper runs posts one at a time.
                    synchronized (this) {
                        try {
                            if (toast == null) {
                                toast = Toast.makeText(AndroidUtils.appCtx(), msg, len);
                            }
                            // These run even right after makeText, so a reused toast always gets
                            // the new text and duration.
                            toast.setText(msg);
                            toast.setDuration(len);
                            toast.show();
                        } catch (Exception e) {
                        }
                    }
                }
            });
	}
    
    public static void showMessage(Context context, int msg) {
    	showMessage(context, msg, Toast.LENGTH_SHORT);
	}
    
    public static void showMessageLong(Context context, int msg) {
    	showMessage(context, msg, Toast.LENGTH_LONG);
    }
    
    public static void showMessage(Context context, int msg, int len) {
    	if (context == null) {
    		DebugTool.info("ToastUtils", "ToastUtils == null");
    		return;
    	}
    	// The resource is resolved with the caller's context before posting, so a bad id throws on
    	// the calling thread.
    	String str = context.getString(msg);
    	showMessage(context, str, len);
    }
    /**
     * 通过toast显示信息提示
     * 
     * @param activity
     * @param content
     */
    public static void show_net_prompt(Context activity, String content) {
        showMessage(activity, content);
    }

    /**
     * Builds a new centred toast from a layout. The title view is hidden when the title is blank
     * or "null", and the body when content is exactly empty. Content must not be null, because
     * equals is called on it.
     */
    public static void showMyToast(Context context, String title, String content) {
        View toast_view = LayoutInflater.from(context).inflate(R.layout.mytoast_normal,
                null);
        TextView tv = (TextView) toast_view.findViewById(R.id.mydialog_content);
        TextView mydialog_title = (TextView) toast_view
                .findViewById(R.id.mydialog_title);
        mydialog_title.setText(title);
        if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(title)) {
            mydialog_title.setVisibility(View.GONE);
        }
        if (content.equals("")) {
            tv.setVisibility(View.GONE);
        }
        tv.setText(content);
        final Toast tst = new Toast(context);
        tst.setView(toast_view);
        tst.setGravity(Gravity.CENTER, 0, 0);
        tst.setDuration(Toast.LENGTH_LONG);
        // This call overrides the LENGTH_LONG set just above, so the toast shows for the short
        // duration.
        tst.setDuration(Toast.LENGTH_SHORT);
        tst.show();
    }

    public static void showFillToast(String contentText) {

        // A top-anchored toast built from the application context, so it needs no caller context.
        Toast toast = new Toast(MelvenixApplication.getContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(MelvenixApplication
                .getContext());
        View contentView = inflater.inflate(R.layout.fagment_mobile_photo_tip, null);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) MelvenixApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // 根据分辨率设置弹出框宽度
        View fl = contentView.findViewById(R.id.tv_toast_photo_tip);
        // fl and msgTv are the same view looked up twice. It is given the screen width in pixels
        // and wraps its height.
        fl.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView msgTv = (TextView) contentView.findViewById(R.id.tv_toast_photo_tip);
        msgTv.setText(contentText);
        toast.setView(contentView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setMargin(0, 0);
        toast.show();
    }
}
