/*
 * Shows a check-in promotion dialog built from a CheckinAd: the ad's picture as background and one
 * action button whose text, text colours and background come from the ad's first button. Tapping
 * that button dismisses the dialog and opens the button's URL, through the scheme handler for
 * cloudhub URIs and in a web view otherwise. Every other dismissal, such as the close button or
 * the back key, reports the ad id through the listener's onClose. The ignoreCancelCallback flag
 * tells the two paths apart in onDismiss.
 */
package com.galvonex.checkin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.checkin.domain.CheckinAd;
import com.galvonex.utils.ColorUtil;
import com.galvonex.utils.YZJLog;

public class CheckinAdDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private static final String TAG = "CheckinAdDialog";

    private CheckinAd checkinAd;

    private Activity hostActivity;

    public CheckinAdDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Ad, listener and host activity must be set before show(), because show() runs onCreate and
     * initViews, which read the ad. The window is then sized to 75% of the display width with a
     * height of 5/4 of that, e.g. 1080 px gives 810 by 1012.
     */
    public static void display(@NonNull Activity act, CheckinAd checkinAd, OnDialogListener listener) {
        final CheckinAdDialog dialog = new CheckinAdDialog(act);
        dialog.setContent(checkinAd);
        dialog.setListener(listener);
        dialog.setHostActivity(act);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (wm.getDefaultDisplay().getWidth() * 0.75);
        p.height = p.width * 5 / 4;
        window.setAttributes(p);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TrackUtil.traceEvent("signad_show_dialog_v2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_checkin_ad);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        initViews();
    }

    @Override
    @Deprecated
    public void show() {
        super.show();
    }

    /**
     * Set only when the action button is used, so the dismiss that follows skips the close
     * tracking event and onClose.
     */
    private boolean ignoreCancelCallback;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_next) {
            // The flag must be set before dismiss(), because onDismiss runs from that call and
            // checks it. The URL is read from the first button, so the ad must carry at least one
            // button with an appendage.
            ignoreCancelCallback = true;
            dismiss();
            final String rawUri = checkinAd.getButtons().get(0).getAppendage().getUrl();
            try {
                Uri uri = Uri.parse(rawUri);
                // cloudhub URIs go through SchemeUtil with the host activity, and the empty
                // callback ignores its result. Parse or open failures are logged and shown as a
                // toast after the dialog is already gone.
                if ("cloudhub".equals(uri.getScheme())) {
                    SchemeUtil.parseSchemeUri(hostActivity, uri.toString(), new SchemeUtil.SchemeListener() {
                        @Override
                        public void onCallBack(String schemeUri, String host, String key) {
                        }
                    });
                } else {
                    LightAppJump.openOnlyUrlInWebView(getContext(), rawUri, null);
                }
                TrackUtil.traceEvent("signad_show_more_v2");
            } catch (Exception e) {
                YZJLog.e(TAG, "uri处理失败" + rawUri, e);
                ToastUtils.showMessage(getContext(), R.string.checkin_dialog_ad_data_error);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including back-key cancel and the close button, so onClose and
        // its tracking event fire once unless the action button set the flag.
        if (!ignoreCancelCallback) {
            TrackUtil.traceEvent("signad_show_close_v2");
            listener.onClose(checkinAd.getId());
        }
    }

    private void initViews() {

        ImageView bgImageView = (ImageView) findViewById(R.id.bg_img);
        // The picture is requested in the big size from the ad's picture id, with a bundled
        // placeholder and 15 dp rounded corners.
        final String imageUrl = ImageLoaderUtils.getDocumentPicUrl(checkinAd.getPicId(), "big");
        ImageLoaderUtils.displayImageWithRadix(
                getContext(),
                imageUrl,
                bgImageView,
                R.drawable.bg_dialog_checkin_ad,
                Utils.dip2px(getContext(), 15)
        );

        Button nextBtn = (Button) findViewById(R.id.btn_next);
        // Reads the first button's text with the same checks that makeButtonTextColor applies.
        if (checkinAd.getButtons().size() > 0 && null != checkinAd.getButtons().get(0).getText()) {
            nextBtn.setText(checkinAd.getButtons().get(0).getText().getContent());
        }
        // Each styling helper returns null when its styles are missing, and the button then keeps
        // the colour and background from the layout.
        ColorStateList color = makeButtonTextColor();
        if (null != color) {
            nextBtn.setTextColor(color);
        }
        StateListDrawable bg = makeButtonBg();
        if (null != bg) {
            // setBackground exists only from Jelly Bean on; older versions need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                nextBtn.setBackground(bg);
            } else {
                nextBtn.setBackgroundDrawable(bg);
            }
        }
        nextBtn.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Nullable
    private ColorStateList makeButtonTextColor() {
        // Needs both the normal and pressed styles. If either fails to parse as an RGBA value, the
        // IllegalArgumentException is caught and null is returned. Pressed comes first because
        // ColorStateList picks the first matching state set and the empty set matches all.
        ColorStateList color = null;
        if (null != checkinAd && checkinAd.getButtons().size() > 0) {
            CheckinAd.Text text = checkinAd.getButtons().get(0).getText();
            if (null != text && null != text.getNormalStyle() && null != text.getPressedStyle()) {
                try {
                    int normalColor = ColorUtil.parseFromIntRGBA(text.getNormalStyle());
                    int pressedColor = ColorUtil.parseFromIntRGBA(text.getPressedStyle());
                    int[][] states = new int[2][];
                    states[0] = new int[]{android.R.attr.state_pressed};
                    states[1] = new int[]{};
                    int[] colors = new int[]{pressedColor, normalColor};
                    color = new ColorStateList(states, colors);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    color = null;
                }
            }
        }
        return color;
    }

    @Nullable
    private StateListDrawable makeButtonBg() {
        // Builds pressed and normal backgrounds with 20 dp rounded corners from the first button's
        // two style values. The pressed state is added first for the same first-match reason.
        // Leaving the pressed state fades out over the system short animation time.
        StateListDrawable drawable = null;
        if (null != checkinAd && checkinAd.getButtons().size() > 0) {
            CheckinAd.Button button = checkinAd.getButtons().get(0);
            if (null != button
                    && null != button.getNormalBackgroundStyle()
                    && null != button.getPressedBackgroundStyle()) {
                drawable = new StateListDrawable();
                GradientDrawable drawableNormal = new GradientDrawable();
                drawableNormal.setColor(ColorUtil.parseFromIntRGBA(button.getNormalBackgroundStyle()));
                drawableNormal.setCornerRadius(Utils.dip2px(getContext(), 20));
                GradientDrawable drawablePressed = new GradientDrawable();
                drawablePressed.setColor(ColorUtil.parseFromIntRGBA(button.getPressedBackgroundStyle()));
                drawablePressed.setCornerRadius(Utils.dip2px(getContext(), 20));
                drawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
                drawable.addState(new int[]{}, drawableNormal);
                drawable.setExitFadeDuration(
                        getContext().getResources().getInteger(
                                android.R.integer.config_shortAnimTime
                        )
                );
            }
        }
        return drawable;
    }

    private void setContent(CheckinAd checkinAd) {
        this.checkinAd = checkinAd;
    }

    private OnDialogListener listener;

    private void setListener(OnDialogListener listener) {
        this.listener = listener;
    }

    private void setHostActivity(Activity act) {
        this.hostActivity = act;
    }

    /**
     * onClose receives the ad id for every dismissal except one caused by the action button.
     */
    public interface OnDialogListener {
        void onClose(String id);
    }
}
