/*
 * Developer settings screen whose rows and switches change stored preferences. The push-setting
 * and mobile-traffic rows open other activities. The log row gathers the system log on a
 * background task behind a loading dialog. The X5, WebView debug and sport-upload-rate switches
 * each flip a stored value and re-sync their switch. onCreate sets the layout, then the action
 * bar, then looks up views before attaching listeners, since initListener uses the fields
 * initFindView fills. Every click reaches the single onClick, which dispatches by view id, and a
 * row and its switch share one branch.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TrafficMobileBytesActivity;
import com.melvenix.android.ui.push.PushSettingActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.LogUtil;

public class ColorEggsActivity extends SwipeBackActivity implements
        View.OnClickListener {

    private RelativeLayout layout_pushsetting;
    private RelativeLayout layout_mobilebytes;
    private RelativeLayout layout_jswebview_x5;
    private RelativeLayout layout_webview_remote_debug;
    private RelativeLayout layout_sendlog;
    private SwitchCompat sw_x5switch;
    private SwitchCompat sw_webview_debug;
    private RelativeLayout layout_sport_upload_rate; //运动步数上传频率选项布局
    private SwitchCompat sw_sport_upload_rate;//运动步数上传频率切换按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_color_eggs);
        initActionBar(this);
        initFindView();
        initListener();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_develop_setting_open);
        // 10连击后会多关闭一个 关闭设备登录认证
        if ("10109".equals(Me.get().open_eid)) {
            mTitleBar.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceTool.isOnViewClickCount(v, 10, 2000)) {
                        // The flag is flipped and then read back, so the toast reports the new
                        // state: false becomes true and shows the message for closing the device
                        // check.
                        AppPrefs.setSkipAuthDevice(!AppPrefs.isSkipAuthDevice());
                        if (AppPrefs.isSkipAuthDevice()) {
                            ToastUtils.showMessage(ColorEggsActivity.this,
                                    AndroidUtils.s(R.string.close_login_device_check));
                        } else {
                            ToastUtils.showMessage(ColorEggsActivity.this,
                                    AndroidUtils.s(R.string.open_login_device_check));
                        }
                    }
                }
            });
        }
    }

    private void initFindView() {

        layout_pushsetting = findViewById(R.id.layout_pushsetting);
        layout_mobilebytes = findViewById(R.id.layout_mobilebytes);
        layout_jswebview_x5 = findViewById(R.id.layout_jswebview_x5);
        layout_sendlog = findViewById(R.id.layout_sendlog);
        layout_webview_remote_debug = findViewById(R.id.layout_webview_remote_debug);

        sw_x5switch = findViewById(R.id.sw_x5switch);
        // Both switches start from the stored preferences, so reopening the screen shows the
        // current values rather than the layout defaults.
        sw_x5switch.setChecked(TeamPrefs.isX5WebViewEnable());

        sw_webview_debug = findViewById(R.id.sw_webview_debug);
        sw_webview_debug.setChecked(TeamPrefs.isOpenWebViewRemoteDebug());

        layout_sport_upload_rate = (RelativeLayout) findViewById(R.id.layout_sport_upload_rate);
        sw_sport_upload_rate = (SwitchCompat) findViewById(R.id.sw_sport_upload_rate);

        // The starting state uses the same 5000 threshold as the click branch: a stored 3600000
        // shows the switch off, and 5000 or less shows it on, so the switch and the stored rate
        // agree from the start.
        if (AppPrefs.getSportDataAutoUploadRate() > 5000) {
            sw_sport_upload_rate.setChecked(false);
        } else {
            sw_sport_upload_rate.setChecked(true);
        }
    }

    private void initListener() {
        layout_pushsetting.setOnClickListener(this);
        layout_mobilebytes.setOnClickListener(this);
        layout_jswebview_x5.setOnClickListener(this);
        layout_sendlog.setOnClickListener(this);
        sw_x5switch.setOnClickListener(this);
        sw_webview_debug.setOnClickListener(this);

        layout_sport_upload_rate.setOnClickListener(this);
        sw_sport_upload_rate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping a SwitchCompat toggles it before this listener runs, so each toggle branch sets
        // the checked state again from the value it has just stored.
        switch (v.getId()) {
            case R.id.layout_pushsetting:
                ActivityIntentTools.gotoActivityNotFinish(this,
                        PushSettingActivity.class);
                break;
            case R.id.layout_mobilebytes:
                ActivityIntentTools.gotoActivityNotFinish(this,
                        TrafficMobileBytesActivity.class);
                break;
            case R.id.layout_sendlog:
                // The dialog is shown before the task starts because only the task's success and
                // fail callbacks dismiss it.
                LoadingDialog.getInstance().showLoading(this,
                        getString(R.string.contact_please_wait));
                setSystemLog();
                break;
            case R.id.layout_jswebview_x5:
            case R.id.sw_x5switch:
                openOrCloseX5();
                break;
            case R.id.sw_webview_debug:
                openOrCloseWebViewDebug();
                break;
            case R.id.layout_sport_upload_rate:
            case R.id.sw_sport_upload_rate:
                // The row and the switch share this branch. A stored rate that shows the switch off stores a period of 5 s
                // (in ms, as the upload timer takes it); otherwise an hour. The switch is then set to match.
                if (AppPrefs.getSportDataAutoUploadRate() > 5000) {
                    AppPrefs.setSportDataAutoUploadRate(5 * 1000);
                    sw_sport_upload_rate.setChecked(true);
                } else {
                    AppPrefs.setSportDataAutoUploadRate(3600 * 1000);
                    sw_sport_upload_rate.setChecked(false);
                }
                ToastUtils.showMessage(this, R.string.about_findbugs_148902877738841904_text);
                break;
            default:
                break;
        }
    }

    private void setSystemLog() {
        // The task gets null as its data; run collects the log, and success or fail runs when it
        // ends.
        TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {

                    @Override
                    public void success(Object data) {
                        // Success skips both the dismissal and the toast once the activity is
                        // finishing, while fail dismisses unconditionally.
                        if (!ActivityUtils.isActivityFinishing(ColorEggsActivity.this)) {
                            LoadingDialog.getInstance().dismissLoading();
                            ToastUtils.showMessage(
                                    ColorEggsActivity.this,
                                    ColorEggsActivity.this.getString(R.string.contact_dialy_make_success));
                        }
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        LogUtil.getSystemLog();
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                        LoadingDialog.getInstance().dismissLoading();
                    }
                });
    }

    private void openOrCloseX5() {
        // The current flag is read once and only its inverse is used below, so the stored "1"/"0"
        // team parameter, the toast and the switch all show the same new state.
        boolean bEnable = TeamPrefs.isX5WebViewEnable();

        TeamPrefs.setStringTeamParam("x5WebViewEnable",
                !bEnable ? "1" : "0");
        ToastUtils.showMessage(getBaseContext(),
                "X5内核：已" + (!bEnable ? AndroidUtils.s(R.string.open) : AndroidUtils.s(R.string.close)) + ")");

        sw_x5switch.setChecked(!bEnable);
    }

    private void openOrCloseWebViewDebug() {
        // Same read, invert and write as the X5 toggle, but through a boolean setter, followed by
        // an English toast and a switch re-sync.
        boolean bEnable = TeamPrefs.isOpenWebViewRemoteDebug();
        TeamPrefs.setIsOpenWebViewRemoteDebug(!bEnable);

        ToastUtils.showMessage(getBaseContext(), "webview debug mode is" + (!bEnable ? "opened" : "closed"));

        sw_webview_debug.setChecked(!bEnable);

    }
}
