/*
 * Runs the mobile check-in settings screen. It shows an admin or a normal layout depending on the
 * admin flag or the CAN_SET_ATTPOINT team parameter, and sends row clicks to other screens, web
 * pages, a light app, shortcut creation or device-ID binding over HTTP. An optional full-screen
 * tip popup is shown once the window attaches. It is dismissed on resume, on its dismiss button,
 * or by the first back press. Only a later back press finishes the screen, and when launched with
 * fromWhere "fromLightApp" that press also opens MobileCheckInActivity.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.ShortcutUtil;

import java.lang.reflect.Method;

public class MobileCheckInManageActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * When a screen started with REQ_CODE returns this result, onActivityResult finishes this
     * screen as well.
     */
    public static final int RESULT_CLOSE_CODE = 11;
    private static final int REQ_CODE = 10;
    /**
     * Null until initPopUpView runs; every dismissal first checks for null and isShowing, so a
     * popup that failed to show is harmless.
     */
    private PopupWindow mPopUpWindow;
    /**
     * Null when started through the showTips overload; finishActivity compares it with
     * equalsIgnoreCase on the literal, so null just means no redirect.
     */
    private String mFromWhere;

    /**
     * When routeToPoint is true, onCreate opens CheckinGroupManageActivity right away, on top of
     * this screen.
     */
    public static void start(Context cx, String from, boolean routeToPoint) {
        Intent it = new Intent();
        it.putExtra("fromWhere", from);
        it.putExtra("routeToPoint", routeToPoint);
        it.setClass(cx, MobileCheckInManageActivity.class);
        cx.startActivity(it);
    }

    /**
     * Sets no fromWhere extra, so closing this screen never redirects to MobileCheckInActivity.
     */
    public static void start(Context cx, boolean showTips) {
        Intent it = new Intent();
        it.putExtra("showTips", showTips);
        it.setClass(cx, MobileCheckInManageActivity.class);
        cx.startActivity(it);
    }

    /**
     * Relative paths, expanded by UrlUtils.createNormalUrl only when their rows are tapped.
     */
    private final String GRANT_URL = "/attendancelight/guidance/statisticsl-permissions.html";
    private final String DATE_URL = "/attendancelight/guidance/customized-attendance.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_checkin_manage);
        mFromWhere = getIntent().getStringExtra("fromWhere");
        // The group screen is started before this screen's views are built, so this screen is
        // ready underneath when the user comes back.
        if (getIntent().getBooleanExtra("routeToPoint", false)) {
            CheckinGroupManageActivity.start(MobileCheckInManageActivity.this, false);
        }
        initActionBar(this);
        initViews();

    }

    /**
     * Closes the tip when the user returns, for example after the tip's own button opened the
     * group screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mPopUpWindow && mPopUpWindow.isShowing()) {
            mPopUpWindow.dismiss();
        }
    }

    /**
     * The tip is shown here rather than in onCreate because showAtLocation needs the title bar
     * attached to a window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getIntent().getBooleanExtra("showTips", false)) {
            // Clearing the extra makes a later re-attach with the same intent skip the tip.
            getIntent().putExtra("showTips", false);
            initPopUpView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQ_CODE == requestCode && RESULT_CLOSE_CODE == resultCode) {
            finish(0, 0);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The same permission test as in initViews, so the title always matches the layout that is
        // shown.
        if (Me.get().isAdmin() || TeamPrefs.getBooleanTeamParam("CAN_SET_ATTPOINT", false)) {
            mTitleBar.setTopTitle(R.string.mobile_checkin_setup);
        } else {
            mTitleBar.setTopTitle(R.string.mobile_checkin_setting);
        }
        mTitleBar.setTopLeftClickListener(this);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);//设置顶部导航状态栏

    }

    private void initViews() {
        // Admins get the admin layout with every row active. Non-admins with CAN_SET_ATTPOINT get
        // the admin layout with only the group row, because the other four rows are hidden.
        // Everyone else gets the normal layout.
        if (Me.get().isAdmin() || TeamPrefs.getBooleanTeamParam("CAN_SET_ATTPOINT", false)) {
            findViewById(R.id.sign_admin_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.GONE);
            if (Me.get().isAdmin()) {
                findViewById(R.id.sign_grant_layout).setOnClickListener(this);
                findViewById(R.id.sign_state_layout).setOnClickListener(this);
                findViewById(R.id.sign_date_layout).setOnClickListener(this);
                findViewById(R.id.sign_machine_layout).setOnClickListener(this);
            } else {
                findViewById(R.id.sign_grant_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_state_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_date_layout).setVisibility(View.GONE);
                findViewById(R.id.sign_machine_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.sign_group_layout).setOnClickListener(this);
        } else {
            findViewById(R.id.sign_admin_layout).setVisibility(View.GONE);
            findViewById(R.id.sign_normal_layout).setVisibility(View.VISIBLE);
        }

        // The plain and _1 variants of the remind, shortcut and device-ID rows are all wired, and
        // onClick handles each pair the same way.
        findViewById(R.id.sign_remind_layout).setOnClickListener(this);
        findViewById(R.id.shortcut_layout).setOnClickListener(this);
        findViewById(R.id.deviceid_layout).setOnClickListener(this);

        findViewById(R.id.sign_remind_layout_1).setOnClickListener(this);
        findViewById(R.id.shortcut_layout_1).setOnClickListener(this);
        findViewById(R.id.deviceid_layout_1).setOnClickListener(this);
    }

    private void initPopUpView() {
        try {
            View popUpView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_sign_group_manage_tip,
                    null);
            popUpView.findViewById(R.id.sign_group_set_tip).setOnClickListener(this);
            popUpView.findViewById(R.id.sign_group_set_dismiss).setOnClickListener(this);
            popUpView.findViewById(R.id.im_pointer).startAnimation(getTranslateAnimation());
            // The tip covers the whole screen. It is not focusable, so the back key still reaches
            // the activity, which is why finishActivity closes the tip first.
            mPopUpWindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            mPopUpWindow.setFocusable(false);
            mPopUpWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.transparent));
            // 获得PopupWindow的类对象
            Class popClass = Class.forName("android.widget.PopupWindow");
            String methodName = "setLayoutInScreenEnabled";
            Method mSelectedBackground = popClass.getMethod(methodName, boolean.class);
            mSelectedBackground.invoke(mPopUpWindow, true);
            // 显示PopupWindow
            mPopUpWindow.showAtLocation(getTitleBar(), Gravity.TOP | Gravity.LEFT, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TranslateAnimation getTranslateAnimation() {
        // Moves the pointer vertically from -8 to 6 pixels, a 14-pixel bob. It repeats forever in
        // reverse, each leg lasting 1000 * 0.25 = 250 ms.
        TranslateAnimation am = new TranslateAnimation(0, 0, -8, 6);
        am.setRepeatCount(TranslateAnimation.INFINITE);
        am.setRepeatMode(Animation.REVERSE);
        am.setDuration((long) (1000 * 0.25));
        return am;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back arrow comes from the library's R class and shares finishActivity with the
            // hardware back key.
            case com.melvenix.lib.R.id.btn_left:
                finishActivity();
                break;
            case R.id.sign_group_set_tip:
                // Passing true here, unlike the plain group row, tells the group screen that the
                // user came from the tip.
                CheckinGroupManageActivity.start(MobileCheckInManageActivity.this, true);
                break;
            case R.id.sign_group_set_dismiss:
                if (null != mPopUpWindow && mPopUpWindow.isShowing()) {
                    mPopUpWindow.dismiss();
                }
                break;
            case R.id.sign_group_layout:
                CheckinGroupManageActivity.start(MobileCheckInManageActivity.this, false);
                break;
            case R.id.sign_state_layout:
                ActivityIntentTools.gotoActivityNotFinish(MobileCheckInManageActivity.this, SignStateManageActivity.class);
                break;
            case R.id.sign_grant_layout:
                ActivityUtils.gotoNewsWebActivity(MobileCheckInManageActivity.this, UrlUtils.createNormalUrl(GRANT_URL),
                        getResources().getString(R.string.sign_grant_manage));
                break;
            case R.id.sign_date_layout:
                ActivityUtils.gotoNewsWebActivity(MobileCheckInManageActivity.this, UrlUtils.createNormalUrl(DATE_URL),
                        getResources().getString(R.string.sign_date_manage));
                break;
            case R.id.sign_machine_layout:
                // Opens a light app by a fixed ID with no extra parameters.
                LightAppJump.gotoLightAppWithAppId(this, "10612", null);
                break;
            case R.id.sign_remind_layout:
            case R.id.sign_remind_layout_1:
                ActivityIntentTools.gotoActivityNotFinish(MobileCheckInManageActivity.this, MobileSignReminderActivity.class);
                break;
            case R.id.shortcut_layout:
            case R.id.shortcut_layout_1:
                // Creates the shortcut, records that it was added, shows a toast and logs a
                // tracking event; every tap repeats all four steps.
                ShortcutUtil.createCheckInShortcut();
                AppPrefs.setAdded_sign_shortCut(true);
                T.showShort(this, R.string.sign_has_shorcut);
                TrackUtil.traceEvent("sendsignshortcut");
                break;
            case R.id.deviceid_layout:
            case R.id.deviceid_layout_1:
                // Reads the current device ID and asks the user to confirm binding it.
                showDeviceIdDialog(DeviceIDManager.getInstance().getDeviceId());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishActivity decides whether to close the tip or leave the
        // screen.
        finishActivity();
    }

    private void finishActivity() {
        if (null != mPopUpWindow && mPopUpWindow.isShowing()) {
            mPopUpWindow.dismiss();
        } else {
            // startActivity still works after finish because the activity context stays valid
            // until it is destroyed.
            finish(0, 0);
            if ("fromLightApp".equalsIgnoreCase(mFromWhere)) {
                Intent i = new Intent(this, MobileCheckInActivity.class);
                startActivity(i);
            }
        }
    }

    private void showDeviceIdDialog(String deviceid) {
        // sign_bind_tip is formatted with the device ID. Cancel has no listener and only closes
        // the dialog; the bind button starts bindDeviceId.
        DialogFactory.showMyDialogNormal(this, getResources().getString(R.string.kind_tip),
                getResources().getString(R.string.sign_bind_tip, deviceid),
                getResources().getString(R.string.cancel), null,
                getResources().getString(R.string.sign_bind), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        bindDeviceId();
                    }
                }, true, true);
    }

    private void bindDeviceId() {
        // Both callbacks below dismiss this loading dialog, so it cannot stay up after a response
        // or a failure.
        LoadingDialog.getInstance().showLoading(this, R.string.please_waiting);
        HttpClientKDCommonGetPacket bindPacket = CommonBusinessPacket.bindDeviceId();

        // The request is queued with the application context, while the callbacks show toasts
        // against this activity.
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(bindPacket, getApplicationContext(),
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        LoadingDialog.getInstance().dismissLoading();
                        // With a null JSON body the loading dialog closes but no toast is shown.
                        if (packet.mJsonObject != null) {
                            // optBoolean defaults to false, so {"data":true} reports success,
                            // while a missing or false "data" reports failure.
                            if (packet.mJsonObject.optBoolean("data", false)) {
                                T.showLong(MobileCheckInManageActivity.this, R.string.sign_bind_success);
                            } else {
                                T.showLong(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
                            }
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException error) {
                        LoadingDialog.getInstance().dismissLoading();
                        T.showLong(MobileCheckInManageActivity.this, R.string.sign_bind_failed);
                    }
                });
    }
}
