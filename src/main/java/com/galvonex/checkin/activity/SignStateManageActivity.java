/*
 * Shows team switches for sign-in exception feedback and outside-check feedback, kept in step with
 * both team preferences and the server. The switches are first filled from local preferences, then
 * a CheckinStateRequest fetches the server values, stores them and refills the switches. Tapping a
 * switch sends a CheckinStateChangeRequest with the new value. Every reply then calls initData, so
 * the switch reflects whatever preference ended up stored.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.request.CheckinStateChangeRequest;
import com.galvonex.checkin.request.CheckinStateRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.exception.ServerException;
import com.galvonex.utils.YZJLog;

import org.json.JSONObject;

public class SignStateManageActivity extends SwipeBackActivity implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "SignStateManageActivity";

    private SwitchCompat mSignFeedbackSw;
    private SwitchCompat mSignOutSideCheckSw;
    /**
     * onClick has no case for this switch's id, so a tap on it sends no request.
     */
    private SwitchCompat mSignBindSw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_state_manage);

        initActionBar(this);

        initViews();
        initData();
        // The local values are shown at once; when the server reply arrives, it overwrites them.
        initServerData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.sign_state_manage);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
    }

    private void initViews() {
        mSignFeedbackSw = (SwitchCompat) findViewById(R.id.sign_feedback_sw);
        mSignOutSideCheckSw = (SwitchCompat) findViewById(R.id.sign_outside_check_sw);
        mSignBindSw = (SwitchCompat) findViewById(R.id.sign_bind_sw);

        mSignFeedbackSw.setOnClickListener(this);
        mSignOutSideCheckSw.setOnClickListener(this);
        mSignBindSw.setOnClickListener(this);

        mSignFeedbackSw.setOnTouchListener(this);
        mSignOutSideCheckSw.setOnTouchListener(this);
        mSignBindSw.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming move events stops the thumbs from being dragged, so a switch changes only by a
        // tap that goes through onClick.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onClick(View v) {
        // A SwitchCompat toggles itself before its click listener runs, so isChecked() here is the
        // newly requested value.
        SwitchCompat sw = (SwitchCompat) v;
        switch (v.getId()) {
            case R.id.sign_feedback_sw:
                // The first argument is the server field name and the second is the team
                // preference that mirrors it.
                changeSignState("isExceptionFeedbackOn", "CAN_FEEDBACK_SIGN_EXC", sw.isChecked());
                break;

            case R.id.sign_outside_check_sw:
                changeSignState("isOutWorkFeedbackOn", "CAN_CHECK_SIGN_OUTSIDE", sw.isChecked());
                break;

            default:
                break;
        }
    }

    /**
     * Called again after each server reply. Resetting the switches from stored preferences is what
     * flips a switch back after a change that failed.
     */
    private void initData() {
        mSignFeedbackSw.setChecked(TeamPrefs.getBooleanTeamParam("CAN_FEEDBACK_SIGN_EXC"));
        mSignOutSideCheckSw.setChecked(TeamPrefs.getBooleanTeamParam("CAN_CHECK_SIGN_OUTSIDE"));
    }

    private void initServerData() {
        CheckinStateRequest request = new CheckinStateRequest(new Response.Listener<JSONObject>() {
            @Override
            protected boolean handledBefore() {
                // Returns true once the activity is finishing.
                return ActivityUtils.isActivityFinishing(SignStateManageActivity.this);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                if (jsonObject == null) {
                    YZJLog.e(TAG, "jsonObject == null!!!");
                    // A null body is treated as a parse failure and shown as a toast.
                    onFail(new ParseException(null));
                } else {
                    String errorMsg = jsonObject.optString("errorMsg");
                    // Any non-blank errorMsg counts as a server error, even if data is present,
                    // and the preferences are left untouched.
                    if (!StringUtils.isStickBlank(errorMsg)) {
                        onFail(new ServerException(-1, errorMsg));
                        return;
                    }
                    try {
                        JSONObject json = jsonObject.optJSONObject("data");
                        // If "data" is missing, json is null and this throws; that is caught below
                        // as a ParseException. optBoolean yields false for a missing key.
                        TeamPrefs.setBooleanTeamParam("CAN_FEEDBACK_SIGN_EXC", json.optBoolean("isExceptionFeedbackOn"));
                        TeamPrefs.setBooleanTeamParam("CAN_CHECK_SIGN_OUTSIDE", json.optBoolean("isOutWorkFeedbackOn"));
                        SignStateManageActivity.this.initData();
                    } catch (Exception e) {
                        YZJLog.e(TAG, e.getMessage());
                        onFail(new ParseException(e));
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showMessage(SignStateManageActivity.this, exception.getErrorMessage());
            }
        });

        NetManager.getInstance().sendRequest(request);
    }

    private void changeSignState(final String key, final String teamPrefsKey, final boolean value) {
        CheckinStateChangeRequest request = new CheckinStateChangeRequest(new Response.Listener<JSONObject>() {
            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(SignStateManageActivity.this);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                try {
                    // getBoolean throws when "success" is absent, which routes to the catch and
                    // then to onFail.
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        // The preference is written only after the server confirms success;
                        // otherwise the initData call below restores the previous stored state.
                        TeamPrefs.setBooleanTeamParam(teamPrefsKey, value);
                        ToastUtils.showMessage(MelvenixApplication.getContext(), AndroidUtils.s(R.string.ext_127));
                    } else {
                        ToastUtils.showMessage(MelvenixApplication.getContext(), AndroidUtils.s(R.string.ext_128));
                    }
                    SignStateManageActivity.this.initData();
                } catch (Exception e) {
                    YZJLog.t(TAG);
                    YZJLog.e(e.getMessage());
                    onFail(new NetworkException(AndroidUtils.s(R.string.ext_128)));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Shows the same failure toast as an unsuccessful reply, then reverts the switch
                // to the stored preference.
                ToastUtils.showMessage(MelvenixApplication.getContext(), AndroidUtils.s(R.string.ext_128));
                SignStateManageActivity.this.initData();
            }
        });
        // The value is sent as the string "true" or "false".
        request.setParams(key, String.valueOf(value));

        NetManager.getInstance().sendRequest(request);
    }
}
