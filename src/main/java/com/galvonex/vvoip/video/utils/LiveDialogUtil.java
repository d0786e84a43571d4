/*
 * Builds and shows two modal dialogs over an activity: an invitation with a 15-second countdown,
 * and an incoming notification with a title, a subtitle and a circular avatar. Both methods use
 * the same sequence. They skip when the activity is finishing, inflate a layout, and wire the left
 * button to refuse and the right button to agree, with each button dismissing the dialog before
 * calling its optional listener. They then size the window to 84% of screen width and show it.
 * Each returns the shown Dialog so the caller can dismiss it later, or null when nothing was
 * shown.
 */
package com.galvonex.vvoip.video.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;

public class LiveDialogUtil {
    /*直播的时候，底部连麦邀请，倒计时15秒*/
    public static Dialog showLiveConnectDialog(Activity context, View.OnClickListener onRefuseListener, View.OnClickListener onAgreeListener) {
        // Returns null without building anything when the activity is finishing, so callers must
        // null-check the result before using it.
        if (ActivityUtils.isActivityFinishing(context)) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        // The back key can still cancel, but touches outside the dialog are ignored, so the choice
        // is not dropped by a stray tap.
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.live_dialog_invite_guest, null);

        // Dismissal comes first, so the listener runs after the dialog is gone; a null listener
        // just closes it.
        contentView.findViewById(R.id.mydialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onRefuseListener != null) {
                    onRefuseListener.onClick(view);
                }
            }
        });
        contentView.findViewById(R.id.mydialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onAgreeListener != null) {
                    onAgreeListener.onClick(view);
                }
            }
        });
        /*设置底部计时器*/
        TimerTextView timerTextView = contentView.findViewById(R.id.mydialog_timer);
        // Both format slots show seconds only, and the count starts at 15.
        timerTextView.setFormatStr("ss", "ss");
        timerTextView.startRecordTime(15, true);

        dialog.setContentView(contentView);
        Window dialogwindow = dialog.getWindow();
        WindowManager m = dialogwindow.getWindowManager();
        WindowManager.LayoutParams p = dialogwindow.getAttributes();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        // On a 1080-pixel-wide display this gives (int)(1080 * 0.84) = 907 pixels; the cast
        // truncates 907.2 rather than rounding it.
        p.width = (int) (d.getWidth() * 0.84); // 宽度设置为屏幕的0.84
        dialogwindow.setAttributes(p);
        dialogwindow.setWindowAnimations(R.style.dialog_alpha);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        return dialog;
    }

    /**
     * Same flow and return rules as the invitation dialog, but it shows caller-supplied text and
     * an avatar instead of a timer.
     */
    public static Dialog showLiveNotifyDialog(Activity context, String title, String subTitle, String avaterUrl, View.OnClickListener onRefuseListener, View.OnClickListener onAgreeListener) {
        if (ActivityUtils.isActivityFinishing(context)) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.live_dialog_incoming, null);

        contentView.findViewById(R.id.mydialog_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onRefuseListener != null) {
                    onRefuseListener.onClick(view);
                }
            }
        });
        contentView.findViewById(R.id.mydialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onAgreeListener != null) {
                    onAgreeListener.onClick(view);
                }
            }
        });
        ((TextView) (contentView.findViewById(R.id.mydialog_title))).setText(title);
        ((TextView) (contentView.findViewById(R.id.mydialog_content))).setText(subTitle);
        // The image load uses the application context rather than the activity, then shows the
        // picture cropped to a circle.
        ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), avaterUrl, (ImageView) contentView.findViewById(R.id.mydialog_im_avater));
        dialog.setContentView(contentView);
        Window dialogwindow = dialog.getWindow();
        WindowManager m = dialogwindow.getWindowManager();
        WindowManager.LayoutParams p = dialogwindow.getAttributes();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        p.width = (int) (d.getWidth() * 0.84); // 宽度设置为屏幕的0.84
        dialogwindow.setAttributes(p);
        dialogwindow.setWindowAnimations(R.style.dialog_alpha);
        dialogwindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        return dialog;
    }
}
