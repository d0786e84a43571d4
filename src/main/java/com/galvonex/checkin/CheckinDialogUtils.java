/*
 * Static builders for the sign-in dialogs: a medal dialog, a late or early feedback prompt with a
 * follow-up dialog for users without feedback permission, and two tip dialogs that clear their
 * show-again flags. Each builder returns early when the activity is finishing. It then creates a
 * title-less Dialog that Back can cancel but an outside touch cannot, inflates a layout, and wires
 * the buttons. The window is sized from the default display and given a transparent background.
 * The medal dialog and the public feedback dialog are returned unshown for the caller to show. The
 * follow-up feedback dialog and both tip dialogs call show() themselves.
 */
package com.galvonex.checkin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.Tip;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.adapter.TipsAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;
import com.galvonex.checkin.activity.MobileCheckInManageActivity;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.domain.SignMedal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import transformations.RoundedCornersTransformation;

public final class CheckinDialogUtils {

    /**
     * Returns null when the activity is finishing or signMedal is null. Otherwise the caller must
     * show the returned dialog.
     */
    public static Dialog showSignMedalDialog(final Activity activity, final SignMedal signMedal, final Sign sign) {
        if (ActivityUtils.isActivityFinishing(activity) || signMedal == null) {
            return null;
        }

        final Dialog dialog = new Dialog(activity);
        // 去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点返回键是否关闭
        dialog.setCancelable(true);
        // 点击空白处是否关闭
        dialog.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(activity).inflate(
                R.layout.checkin_dialog_medal, null);

        ImageView ivCloseView = (ImageView) layout.findViewById(R.id.iv_close);
        ImageView ivMedalView = (ImageView) layout.findViewById(R.id.iv_medal);
        TextView tvTitleView = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvContentView = (TextView) layout.findViewById(R.id.tv_content);
        TextView btnLeft = (TextView) layout.findViewById(R.id.btn_left);
        TextView btnRight = (TextView) layout.findViewById(R.id.btn_right);

        // Blank button texts fall back to string resources, so either text may be left empty in
        // signMedal.
        btnLeft.setText(StringUtils.isStickBlank(signMedal.leftBtnText) ? AndroidUtils.s(R.string.checkin_3) : signMedal.leftBtnText);
        btnRight.setText(StringUtils.isStickBlank(signMedal.rightBtnText) ? AndroidUtils.s(R.string.checkin_dialog_btn_go_see_see) : signMedal.rightBtnText);

        ImageLoaderUtils.displayCommonSelectedImage(activity, signMedal.picUrl,
                ivMedalView, R.drawable.bg_sign_ad_default, RoundedCornersTransformation.CornerType.TOP);

        ivCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent(CheckinTrackEventIds.SIGNIN_MEDAL_CLICKLEFTBUTTON);
                dialog.dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent(CheckinTrackEventIds.SIGNIN_MEDAL_CLICKRIGHTBUTTON);
                dialog.dismiss();
                String detailAddress = signMedal.detailAddress;
                // The app id is read from sign.signMedal, while the address comes from the
                // signMedal argument. So sign and its medal must be non-null when this button is
                // tapped.
                String appId = sign.signMedal.appId;

                LightAppJump.gotoLightAppWithAppId(activity, appId, detailAddress);
            }
        });
        tvTitleView.setText(signMedal.title);
        tvContentView.setText(signMedal.content);

        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // Sizes are truncated to int. For example, a 1080 x 1920 display gives a 837 x 1013 pixel
        // window.
        p.width = (int) (d.getWidth() * 0.775); // 宽度设置为屏幕的0.775
        p.height = (int) (d.getHeight() * 0.528);
        dialogWindow.setAttributes(p);
        // 背景透明
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * 签到反馈
     */
    public static Dialog showSignFeedbackDialog(final Activity activity, final String signId, final String feedbackType, String minutes, String workTime, final int hasLeader) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return null;
        }

        final Dialog dialog = new Dialog(activity);
        // 去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点返回键是否关闭
        dialog.setCancelable(true);
        // 点击空白处是否关闭
        dialog.setCanceledOnTouchOutside(false);

        View layout = LayoutInflater.from(activity).inflate(
                R.layout.checkin_dialog_late_early, null);
        TextView titleTextView = (TextView) layout.findViewById(R.id.title);
        // Only "LATE", in any letter case, selects the late title. Any other value, including
        // null, falls back to the early title.
        if ("LATE".equalsIgnoreCase(feedbackType)) {
            titleTextView.setText(activity.getString(R.string.checkin_dialog_late_early_primary_msg_late));
        } else {
            titleTextView.setText(R.string.checkin_dialog_late_eary_primary_msg_early);
        }

        TextView timeTextView = (TextView) layout.findViewById(R.id.time);
        // Text longer than four characters drops from 24pt to 19pt: "1234" stays at 24, while
        // "12345" gets 19. minutes must be non-null here.
        if(minutes.length() > 4) {
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 19);
        } else {
            timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 24);
        }
        timeTextView.setText(minutes);
        layout.findViewById(R.id.btn_left)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        layout.findViewById(R.id.btn_right)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses first, so this dialog is closed before the next screen or
                        // dialog opens.
                        dialog.dismiss();
                        // 0 means the user may give feedback. Any other value shows the
                        // no-permission dialog, whose text depends on the value.
                        if (hasLeader == 0) {
                            MobileCheckInFeedbackActivity.start(activity, feedbackType, signId);
                        } else {
                            showSignFeedbackDialog(activity, hasLeader);
                        }
                    }
                });
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // A 1080-pixel-wide display gives 777 pixels after truncation.
        p.width = (int) (d.getWidth() * 0.72); // 宽度设置为屏幕的0.72
        p.height = (int) (d.getHeight() * 0.528);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 背景透明
        // Not shown here; the caller must show the returned dialog.
        return dialog;
    }

    /**
     * 签到反馈无反馈权限
     */
    private static Dialog showSignFeedbackDialog(final Activity activity, final int hasLeader) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return null;
        }

        final Dialog dialog = new Dialog(activity);
        // 去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点返回键是否关闭
        dialog.setCancelable(true);
        // 点击空白处是否关闭
        dialog.setCanceledOnTouchOutside(false);

        View layout = LayoutInflater.from(activity).inflate(
                R.layout.checkin_dialog_can_not_feedback, null);
        // Value 2 swaps in the failed title and the in-record description. Other non-zero values
        // keep the layout's own text.
        if(2 == hasLeader) {
            ((TextView)layout.findViewById(R.id.title)).setText(R.string.sign_feedback_failed);
            ((TextView)layout.findViewById(R.id.desc)).setText(R.string.sign_feedback_in_record);
        }
        layout.findViewById(R.id.btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.775); // 宽度设置为屏幕的0.775
        p.height = (int) (d.getHeight() * 0.528);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 背景透明
        dialog.show();
        return dialog;
    }

    /**
     * 签到功能介绍
     */
    public static void showSignAdminTipsDialog(final Activity activity) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        // 去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点返回键是否关闭
        dialog.setCancelable(true);
        // 点击空白处是否关闭
        dialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(activity).inflate(R.layout.fag_sign_admin_tips, null);
        v.findViewById(R.id.im_signad_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setNeedShowSignGroupTips(false);
            }
        });
        v.findViewById(R.id.signdialog_btn_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the manage screen before dismissing. The flag is cleared on this path as
                // well.
                MobileCheckInManageActivity.start(activity, true);
                dialog.dismiss();
                AppPrefs.setNeedShowSignGroupTips(false);
            }
        });
        ListView lv = (ListView) v.findViewById(R.id.lv_tips);
        TipsAdapter adapter = new TipsAdapter(activity, Tip.createSignAdminTips());
        lv.setAdapter(adapter);

        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.775); // 宽度设置为屏幕的0.775
        // Only the width is set; the height is left as the window attributes already had it.
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 背景透明
        dialog.show();
    }

    /**
     * Shows the user sign-in tips. The left button only closes the dialog, the right button opens
     * the guide web page, and both clear the sign-tips flag. Back closes the dialog without
     * clearing the flag.
     */
    public static void showSignTipsDialog(final Activity activity) {

        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        // 去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点返回键是否关闭
        dialog.setCancelable(true);
        // 点击空白处是否关闭
        dialog.setCanceledOnTouchOutside(false);

        View v = LayoutInflater.from(activity).inflate(R.layout.fag_sign_tips, null);

        View btn = v.findViewById(R.id.signdialog_btn_left);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppPrefs.setNeedShowSignTips(false);
            }
        });

        v.findViewById(R.id.signdialog_btn_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The host comes from MelvenixConfiguration.ip. The guide text is URL-encoded
                    // as UTF-8 and appended as the value of msg, the last query parameter.
                    String nativeurl = "http://" + MelvenixConfiguration.ip + "/attendancelight/signin-ldy/index.html?point=8478&msg=";
                    // 引导页提示文字编码后拼到 msg 参数
                    String encodeMsg = URLEncoder.encode(AndroidUtils.s(R.string.check_in_guide_page), "utf-8");
                    String authurl = nativeurl + encodeMsg;
                    ActivityUtils.gotoNewsWebActivity(activity, authurl, AndroidUtils.s(R.string.checkin_4));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                AppPrefs.setNeedShowSignTips(false);
            }
        });

        ListView lv = (ListView) v.findViewById(R.id.lv_tips);
        // The rows come from Tip.createSignTips(), while the admin dialog fills the same list id
        // from createSignAdminTips().
        TipsAdapter adapter = new TipsAdapter(activity, Tip.createSignTips());
        lv.setAdapter(adapter);

        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.775); // 宽度设置为屏幕的0.775
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent); // 背景透明
        dialog.show();
    }

}
