/*
 * Runs the group attendance settings screen. It loads the current settings from the presenter,
 * shows them as minute and hour values, lets five of them be changed through a number picker, and
 * saves when the title bar's right button is tapped. A switch chooses between the fixed late and
 * early-leave rows and the flexible section, so only one of the two is usable at a time. Each
 * click stores the clicked view's id, and the picker result is written to the view with that id,
 * so one callback serves all five values. On save, values are read back from the displayed text,
 * and the screen closes once the presenter reports success.
 */
package com.galvonex.checkin.viewholder;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.viewholder.ITopView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.SignGroupOperatePresenter;
import com.galvonex.checkin.activity.CheckinGroupSetupActivity;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.NumberPicker;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.OptionPicker;

public class SignGroupSetupViewHolder extends ITopView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OptionPicker.OnOptionPickListener, SignGroupOperatePresenter.SignGroupSetupCallback{


    private RelativeLayout mFlexSignRl;

    private TextView mLateTv1;
    private TextView mLateTv2;
    private TextView mLateTv3;
    private TextView mLateTv4;

    private TextView mEarlyLeave1;
    private TextView mEarlyLeave2;
    private TextView mEarlyLeave3;
    private TextView mEarlyLeave4;

    private TextView mEarlySignTv3;

    private TextView mFlexSignTv2;
    private TextView mFlexSignTv5;

    private SwitchCompat mFlexSignSw;

    private CheckinGroupSetupActivity mActivity;

    private SignGroupOperatePresenter mPresenter;
    /**
     * Starts as an empty object and is replaced by the fetched one after a successful load, so a
     * save updates what the presenter returned rather than a fresh object.
     */
    private SignGroupSetupInfo mSignGroupSetupInfo;

    private NumberPicker mNumberPicker;

    /**
     * Id of the last clicked view; onOptionPicked uses it to decide which view receives the picked
     * value.
     */
    private int mPickViewId = 0;

    public SignGroupSetupViewHolder(CheckinGroupSetupActivity activtiy) {
        mActivity = activtiy;
        mPresenter = new SignGroupOperatePresenter();
        mPresenter.setSignGroupSetupCallback(this);
        mSignGroupSetupInfo = new SignGroupSetupInfo();
    }


    @Override
    public void onCreateView() {
        mFlexSignRl = (RelativeLayout) mActivity.findViewById(R.id.rl_flex_sign);

        mLateTv1 = (TextView) mActivity.findViewById(R.id.tv_late_1);
        mLateTv2 = (TextView) mActivity.findViewById(R.id.tv_late_2);
        mLateTv3 = (TextView) mActivity.findViewById(R.id.tv_late_3);
        mLateTv4 = (TextView) mActivity.findViewById(R.id.tv_late_4);

        mEarlyLeave1 = (TextView) mActivity.findViewById(R.id.tv_early_leave_1);
        mEarlyLeave2 = (TextView) mActivity.findViewById(R.id.tv_early_leave_2);
        mEarlyLeave3 = (TextView) mActivity.findViewById(R.id.tv_early_leave_3);
        mEarlyLeave4 = (TextView) mActivity.findViewById(R.id.tv_early_leave_4);

        mEarlySignTv3 = (TextView) mActivity.findViewById(R.id.tv_early_sign_3);

        mFlexSignTv2 = (TextView) mActivity.findViewById(R.id.tv_late_sign_2);
        mFlexSignTv5 = (TextView) mActivity.findViewById(R.id.tv_late_sign_5);

        mLateTv3.setOnClickListener(this);
        mEarlyLeave3.setOnClickListener(this);
        mEarlySignTv3.setOnClickListener(this);
        mFlexSignTv2.setOnClickListener(this);
        mFlexSignTv5.setOnClickListener(this);

        mActivity.getTitleBar().setTopRightClickListener(this);

        mFlexSignSw = (SwitchCompat) mActivity.findViewById(R.id.flex_sign_check_sw);
        mFlexSignSw.setOnCheckedChangeListener(this);
        // Calling setChecked(false) on a switch that is already off does not call the listener, so
        // the matching layout is applied directly on the next line.
        mFlexSignSw.setChecked(false);
        enableLateEarlyGroup(true);

        // The settings arrive later in onSignGroupSetupInfoGet; until then the views keep their
        // layout text.
        getSignGroupSetupInfo();
    }


    private void getSignGroupSetupInfo() {
        mPresenter.getSignGroupSetupInfo();
    }

    /**
     * Each value is read from its view's text, which carries the number together with its unit, so
     * each setter is also given the unit word. The switch state is read directly, and the
     * presenter's answer comes back through onSignGroupSetupInfoSet.
     */
    private void saveSignGroupSetupInfo() {
        mSignGroupSetupInfo.setLateTime(mLateTv3.getText().toString(), AndroidUtils.s(R.string.minute));
        mSignGroupSetupInfo.setEarlyLeaveTime(mEarlyLeave3.getText().toString(), AndroidUtils.s(R.string.minute));
        mSignGroupSetupInfo.setEarlySignTime(mEarlySignTv3.getText().toString(), AndroidUtils.s(R.string.minute));
        mSignGroupSetupInfo.setFlexibleAttEnable(mFlexSignSw.isChecked());
        mSignGroupSetupInfo.setFlexibleLateTime(mFlexSignTv2.getText().toString(), AndroidUtils.s(R.string.minute));
        mSignGroupSetupInfo.setFlexibleWorkHours(mFlexSignTv5.getText().toString(), AndroidUtils.s(R.string.hour));

        mPresenter.saveSignGroupSetupInfo(mSignGroupSetupInfo);
    }

    /**
     * When true, the late and early-leave rows are enabled and the flexible section is hidden;
     * when false, those rows are disabled and the flexible section is shown.
     */
    private void enableLateEarlyGroup(boolean enable) {
        mLateTv1.setEnabled(enable);
        mLateTv2.setEnabled(enable);
        mLateTv3.setEnabled(enable);
        mLateTv4.setEnabled(enable);

        mEarlyLeave1.setEnabled(enable);
        mEarlyLeave2.setEnabled(enable);
        mEarlyLeave3.setEnabled(enable);
        mEarlyLeave4.setEnabled(enable);

        mFlexSignRl.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * Creates a new bottom picker on each call, running from start to end in steps of step with
     * the given unit label, and preselects the text the view currently shows. For example, 30, 600
     * and 10 give 58 entries: 30, 40 and so on up to 600.
     */
    private void initNumberPicker(int start, int end, int step, String label, String option) {
        mNumberPicker = new NumberPicker(mActivity);
        mNumberPicker.setRangeWithLabel(start, end, step, label);
        mNumberPicker.setTextColor(mActivity.getResources().getColor(R.color.accent_fc5), mActivity.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
        mNumberPicker.setLineVisible(false);
        mNumberPicker.setCancelTextColor(mActivity.getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
        mNumberPicker.setCancelTextSize(16);
        mNumberPicker.setSubmitTextColor(mActivity.getResources().getColor(R.color.accent_fc5));
        mNumberPicker.setSubmitTextSize(16);
        mNumberPicker.setTextSize(16);
        mNumberPicker.setOnOptionPickListener(this);
        mNumberPicker.setSelectedItem(option);
        mNumberPicker.setAnimationStyle(R.style.dialog_bottom);
        mNumberPicker.show();
    }

    @Override
    public void onClick(View v) {
        // Recorded for every click, including save, before the switch below runs.
        mPickViewId = v.getId();

        switch (mPickViewId) {
            // The title bar's right button saves the settings.
            case com.melvenix.lib.R.id.btn_right:
                saveSignGroupSetupInfo();
                break;

            case R.id.tv_late_3:
                initNumberPicker(0, 120, 1, mActivity.getResources().getString(R.string.minute), mLateTv3.getText().toString());
                break;

            case R.id.tv_early_leave_3:
                initNumberPicker(0, 120, 1, mActivity.getResources().getString(R.string.minute), mEarlyLeave3.getText().toString());
                break;

            case R.id.tv_early_sign_3:
                // Early sign-in uses a wider range in steps of ten minutes. The other minute
                // values run from 0 to 120 one at a time, and flexible work hours run from 1 to
                // 23.
                initNumberPicker(30, 600, 10, mActivity.getResources().getString(R.string.minute), mEarlySignTv3.getText().toString());
                break;

            case R.id.tv_late_sign_2:
                initNumberPicker(0, 120, 1, mActivity.getResources().getString(R.string.minute), mFlexSignTv2.getText().toString());
                break;

            case R.id.tv_late_sign_5:
                initNumberPicker(1, 23, 1, mActivity.getResources().getString(R.string.hour), mFlexSignTv5.getText().toString());
                break;

            default:
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switch on means flexible attendance: the fixed rows are disabled and the flexible
        // section is shown.
        enableLateEarlyGroup(!isChecked);
    }

    @Override
    public void onOptionPicked(int position, String option) {
        // The picked text is copied unchanged into the view that opened the picker, and save reads
        // it back from there.
        switch (mPickViewId) {
            case R.id.tv_late_3:
                mLateTv3.setText(option);
                break;

            case R.id.tv_early_leave_3:
                mEarlyLeave3.setText(option);
                break;

            case R.id.tv_early_sign_3:
                mEarlySignTv3.setText(option);
                break;

            case R.id.tv_late_sign_2:
                mFlexSignTv2.setText(option);
                break;

            case R.id.tv_late_sign_5:
                mFlexSignTv5.setText(option);
                break;

            default:
                break;

        }
    }


    /**
     * Formats each number with its minute or hour string. Setting the switch fires
     * onCheckedChanged only if its state actually changes, and that callback then updates the
     * layout.
     */
    private void refreshView(SignGroupSetupInfo info) {
        mLateTv3.setText(AndroidUtils.s(R.string.sign_feedback_XX_min, info.getLateTime()));
        mEarlyLeave3.setText(AndroidUtils.s(R.string.sign_feedback_XX_min, info.getEarlyLeaveTime()));
        mEarlySignTv3.setText(AndroidUtils.s(R.string.sign_feedback_XX_min, info.getEarlySignTime()));
        mFlexSignSw.setChecked(info.isFlexibleAttEnable());
        mFlexSignTv2.setText(AndroidUtils.s(R.string.sign_feedback_XX_min, info.getFlexibleLateTime()));
        mFlexSignTv5.setText(AndroidUtils.s(R.string.sign_feedback_XX_hour, info.getFlexibleWorkHours()));
    }
    /**
     * callback
     */
    @Override
    public void onSignGroupSetupInfoGet(boolean success, SignGroupSetupInfo info) {
        // On failure or null data, the screen keeps what it already shows and the empty object
        // from the constructor stays in use.
        if (success && info != null) {
            mSignGroupSetupInfo = info;
            refreshView(mSignGroupSetupInfo);
        }
    }

    @Override
    public void onSignGroupSetupInfoSet(boolean success, String id) {
        // The loading dialog is dismissed whatever the result. Success closes the screen, while
        // failure keeps it open so the save can be tried again.
        LoadingDialog.getInstance().dismissLoading();
        if (success) {
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.save_success);
            mActivity.finish();
        } else {
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.save_failed);
        }
    }
}
