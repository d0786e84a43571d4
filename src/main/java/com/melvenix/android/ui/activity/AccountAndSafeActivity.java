/*
 * Shows the account and security settings screen, filling each row from values stored in UserPrefs
 * and AppPrefs. onCreate looks up the rows in initViews and then sets their text and listeners in
 * initEvents, so initViews must run first. The gesture switch is on when either of two stored lock
 * flags is set, and onResume re-reads both flags each time the screen returns. Row taps all go
 * through one onClick. The phone row uses gotoBindPhone, and its result comes back to
 * onActivityResult under request code 108.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.galvonex.account.login.activity.ECEditPwdActivity;
import com.galvonex.ui.common.CommonListItem;

public class AccountAndSafeActivity extends SwipeBackActivity implements View.OnClickListener {

    private CommonListItem rl_setting_bindemail;
    private CommonListItem rl_setgesture;
    private CommonListItem rl_setgesture_psw;
    private CommonListItem rl_setting_bindphone;
    private ImageView im_line;// 绑定邮箱画的线
    private CommonListItem rl_set_pwd;
    private CommonListItem rl_bindwechat;
    private CommonListItem layout_account_safe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_accountandsafe);
        initActionBar(this);
        initViews();
        initEvents();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so the switch follows the stored flags after the user comes back
        // from another screen; the switch is on if either the UserPrefs gesture flag or the
        // AppPrefs lock flag is set.
        rl_setgesture.getSingleHolder().setSwitchCheck(
                UserPrefs.isEnableGestureStatus() || AppPrefs.islock());
        // Nothing here hides the row; within this class only the switch listener hides it again.
        if (UserPrefs.isEnableGestureStatus() || AppPrefs.islock()) {
            rl_setgesture_psw.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        rl_setting_bindemail = (CommonListItem) findViewById(R.id.rl_accountandsafe_bindemail);
        rl_setgesture = (CommonListItem) findViewById(R.id.set_gesture);
        rl_setgesture_psw = (CommonListItem) findViewById(R.id.set_gesture_psw);
        // The switch state is set here, before initEvents attaches the change listener, so setting
        // the initial state runs none of that listener's code.
        rl_setgesture.getSingleHolder().setSwitchCheck(
                UserPrefs.isEnableGestureStatus() || AppPrefs.islock());
        if (UserPrefs.isEnableGestureStatus() || AppPrefs.islock()) {
            rl_setgesture_psw.setVisibility(View.VISIBLE);
        }
        rl_setting_bindphone = (CommonListItem) findViewById(R.id.rl_setting_bindphone);
        im_line = (ImageView) findViewById(R.id.accountandsafe_line1);
        rl_set_pwd = (CommonListItem) findViewById(R.id.rl_set_pwd);
        rl_bindwechat = (CommonListItem) findViewById(R.id.rl_setting_bindwechat);
        layout_account_safe = (CommonListItem) findViewById(R.id.layout_account_safe);
    }

    private void initEvents() {
        String bindPhone = UserPrefs.getBindPhone();
        // gotoBindPhone makes the same emptiness test to pick its target screen, so the row label
        // and the tap action stay in step.
        if (VerifyTools.isEmpty(bindPhone)) {
            rl_setting_bindphone.getSingleHolder().setRightText(
                    R.string.account_and_safe_unbounded);
        } else {
            rl_setting_bindphone.getSingleHolder().setRightText(bindPhone);
        }

        if (UserPrefs.isBindedWechat()) {
            rl_bindwechat.getSingleHolder().setRightText(
                    R.string.account_and_safe_binded);
        } else {
            // Without a WeChat binding the row is removed from the layout; it gets no click
            // listener in either case.
            rl_bindwechat.setVisibility(View.GONE);
        }

        // A blank email hides both the row and the separator im_line, so no lone divider is left;
        // a bound email is shown as right text but, like the WeChat row, is not clickable.
        if (StringUtils.isStickBlank(UserPrefs.getBindEmail())) {
            rl_setting_bindemail.setVisibility(View.GONE);
            rl_setting_bindemail.getSingleHolder().setRightTextVisibility(View.GONE);
            im_line.setVisibility(View.GONE);
        } else {
            rl_setting_bindemail.getSingleHolder().setRightText(
                    UserPrefs.getBindEmail());
        }

        // Turning the switch on shows the gesture password row and opens gesture creation; turning
        // it off hides the row, cancels the gesture timer and clears the stored flags.
        rl_setgesture.getSingleHolder().setSwitchOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        rl_setgesture.getSingleHolder().setSwitchCheck(isChecked);
                        if (isChecked) {
                            rl_setgesture_psw.setVisibility(View.VISIBLE);
                            ActivityIntentTools.gotoActivityNotFinish(
                                    AccountAndSafeActivity.this,
                                    CreateGesturePasswordActivity.class);
                            TrackUtil.traceEvent("menu_newfeature");
                        } else {
                            rl_setgesture_psw.setVisibility(View.GONE);
                            Utils.cancelGestureTimer();
                            // Both flags are cleared because the switch reads their OR; clearing
                            // only one would turn the switch back on at the next onResume.
                            AppPrefs.setIslock(false);
                            UserPrefs.saveEnableGesture(false);
                        }
                    }
                });

        rl_setting_bindphone.setOnClickListener(this);
        rl_set_pwd.setOnClickListener(this);
        rl_setgesture_psw.setOnClickListener(this);
        layout_account_safe.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the four rows given this listener in initEvents can reach
        // these cases.
        switch (v.getId()) {
            case R.id.rl_setting_bindphone:
                gotoBindPhone(this);
                break;
            case R.id.rl_set_pwd:
                ActivityIntentTools.gotoActivityNotFinish(this, ECEditPwdActivity.class);
                break;
            case R.id.set_gesture_psw:
                ActivityIntentTools.gotoActivityNotFinish(this,
                        CreateGesturePasswordActivity.class);
                TrackUtil.traceEvent("menu_newfeature");
                break;
            case R.id.layout_account_safe:
                ActivityIntentTools.gotoActivityNotFinish(this, ShowTrustedDeviceListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Public and static so other activities can start the same flow; the calling activity, not
     * this one, receives the result for request code 108. With no bound phone it opens
     * MobileBindInputActivity with MobileBindFromWhere 0; otherwise it opens
     * MobileBindReplacePhoneActivity with the current number under MobileBindPhoneNumber.
     */
    public static void gotoBindPhone(Activity activity) {
        String bindPhone = UserPrefs.getBindPhone();
        if (VerifyTools.isEmpty(bindPhone)) {
            Intent intent = new Intent(activity, MobileBindInputActivity.class);
            intent.putExtra("MobileBindFromWhere", 0);
            activity.startActivityForResult(intent, 108);
        } else {
            Intent intent = new Intent(activity, MobileBindReplacePhoneActivity.class);
            intent.putExtra("MobileBindPhoneNumber", bindPhone);
            activity.startActivityForResult(intent, 108);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.ext_53);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK with non-null data for request 108 updates the phone row, using the
        // same MobileBindPhoneNumber key that gotoBindPhone sends; cancelled or other results
        // leave the row unchanged before the call to super.
        if (108 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (null != data) {
                    String mobileNo = data.getStringExtra("MobileBindPhoneNumber");
                    rl_setting_bindphone.getSingleHolder().setRightText(mobileNo);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
