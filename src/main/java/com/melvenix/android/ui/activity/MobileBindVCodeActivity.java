/*
 * Verification-code step of the mobile binding flow. onCreate shows the target number and starts
 * the inherited countdown. timeOnTick and timeOnFinish switch a label between the countdown and a
 * resend link. Typing a code enables confirm, which sends it through mobileBindToVerifyVCode. On
 * success the number is stored in UserPrefs and returned as the "MobileBindPhoneNumber" extra, the
 * key MobileBindReplacePhoneActivity reads. A highlighted link offers two alternatives: a voice
 * code through showDialogForGetVCode, or an upstream SMS where the server supplies access numbers
 * and a code, and the device SMS composer is opened. btn_next is disabled while a verify request
 * is pending and re-enabled in both result callbacks.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeRequest;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * 验证码
 */

public class MobileBindVCodeActivity extends MobileBindFrameActivity {

	/**
	 * reg_phone_number_txt shows the countdown and later the resend text. reg_phone_code_txt shows
	 * mobileNo. reg_phone_sms_load carries the highlighted alternative-verification link. The
	 * EditText reg_phone_number holds the typed code.
	 */
	private TextView reg_phone_number_txt, reg_phone_code_txt, reg_phone_sms_load;
	private EditText reg_phone_number;
	private Button btn_next;

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_next:
				// The input is trimmed before the inherited validateVCode decides whether to
				// submit. An invalid code sends nothing and leaves the button enabled.
				String vCode = reg_phone_number.getText().toString().trim();
				if (validateVCode(vCode)) {
					if("activity_login_third".equals(mActivityFrom))// 是否从三方登录界面进入
						TrackUtil.traceEventVCode("reg_vcode_click","from_3td");
					else
						TrackUtil.traceEventVCode("reg_vcode_click","change_number");
					// Disabled to block duplicate submits until returnMobileBindVerifyVCodeOK or
					// returnMobileBindVerifyVCodeFailed re-enables it.
					btn_next.setEnabled(false);
					// This path passes "1", while the resubmit after error 20510 passes "3".
					mobileBindToVerifyVCode(Me.get().openId, mobileNo, vCode, "1");
				}
				break;
			}

		}
	};

	@Override
	protected void initLayout() {
		super.initLayout();

		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(onClick);

		reg_phone_number_txt = (TextView) findViewById(R.id.reg_phone_number_txt);
		reg_phone_code_txt = (TextView) findViewById(R.id.reg_phone_code_txt);
		reg_phone_sms_load = (TextView) findViewById(R.id.reg_phone_sms_load);
		reg_phone_number = (EditText) findViewById(R.id.reg_phone_number);
		btn_next.setText(R.string.account_confirm);

		reg_phone_number.requestFocus();
		reg_phone_number_txt.setVisibility(View.GONE);
		reg_phone_sms_load.setVisibility(View.GONE);
		reg_phone_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText("") in the resend handler, so
				// clearing the field also disables confirm.
				if (s.length() <= 0)
					btn_next.setEnabled(false);
				else
					btn_next.setEnabled(true);
			}
		});
	}

	@Override
	protected void initListener() {
		super.initListener();
		SpannableString ss = new SpannableString(getResources().getString(R.string.xtlogin_send_again_txt));
		// The click callback receives the highlighted text that was tapped. Matching the
		// voice-verify string picks the voice-code dialog; any other highlighted text opens the
		// upstream SMS dialog.
		ActivityUtils.makeHigthLightTaskText(this, reg_phone_sms_load, ss, getString(R.string.account_tip_1),
				new HightLightTaskClickSpan.HightLightTaskClickListener() {

					@Override
					public void onClick(String text) {
						if (getString(R.string.account_mobile_bind_vcode_voice_verify).equals(text)) {
							DialogFactory.showMyDialog2Btn(mAct, null,
									getString(R.string.account_mobile_bind_vcode_tip),
									AndroidUtils.s(R.string.btn_dialog_cancel), null,
									AndroidUtils.s(R.string.account_mobile_bind_vcode_agree),
									new MyDialogBase.onBtnClickListener() {

										@Override
										public void onBtnClick(View view) {
											// Requests a new code with type "1" after the user
											// agrees in the voice-code dialog.
											showDialogForGetVCode(Me.get().openId, mobileNo, "1", true);
										}
									});
						} else {

							TrackUtil.traceEventVCode("reg_vcode_uplinksms","change_number");
							DialogFactory.showMyDialog2Btn(mAct, null,
									getString(R.string.account_mobile_bind_vcode_send_msg_verify),
									AndroidUtils.s(R.string.btn_dialog_cancel), new MyDialogBase.onBtnClickListener() {

										@Override
										public void onBtnClick(View view) {
											if("activity_login_third".equals(mActivityFrom)){
											TrackUtil.traceEventVCode("reg_vcode_uplinksms_cancel","from_3td");
											}else{
											TrackUtil.traceEventVCode("reg_vcode_uplinksms_cancel","change_number");
											}
											TrackUtil.sendVCodeUpCheckType(AndroidUtils.s(R.string.btn_dialog_cancel));

										}
									}, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {

										@Override
										public void onBtnClick(View view) {
											if("activity_login_third".equals(mActivityFrom)){
											   TrackUtil.traceEventVCode("reg_vcode_uplinksms_confirm","from_3td");
											}
											else{
											   TrackUtil.traceEventVCode("reg_vcode_uplinksms_confirm","change_number");
											}
									
											// Only the confirm button sends the upstream request;
											// cancel records the choice and does nothing else.
											remotePhoneSMSCode();
											TrackUtil.sendVCodeUpCheckType(AndroidUtils.s(R.string.btn_dialog_ok));
										}
									});
						}
					}
				}, R.color.accent_fc5);

		// Kept hidden until the countdown finishes or fetching a code fails.
		reg_phone_sms_load.setVisibility(View.GONE);

		reg_phone_number_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the label shows the exact resend text set in timeOnFinish; taps
				// during the countdown are ignored. It clears the input, which disables confirm,
				// then requests a fresh code with type "0".
				if (getResources().getString(R.string.login_resend_sms).equals(reg_phone_number_txt.getText().toString())) {
					reg_phone_number.setText("");
					showDialogForGetVCode(Me.get().openId, mobileNo, "0", true);
				}
			}
		});
	}

	/**
	 * The request carries only mobileNo. A failed response toasts the server error; a successful
	 * one is passed to returnPhoneSMSInfoOK.
	 */
	private void remotePhoneSMSCode() {

		PhoneSMSCodeRequest request = new PhoneSMSCodeRequest();
		
		request.setPhone(mobileNo);
			

		NetInterface.doHttpRemote(this, request, new PhoneSMSCodeResponse(), new AsynCallback<Response>() {

			@Override
			public void callback(Response response) {

				PhoneSMSCodeResponse pr = (PhoneSMSCodeResponse) response;
				if (!response.isOk()) {
					AndroidUtils.toastShort(response.getError());
				} else {
					returnPhoneSMSInfoOK(pr);
				}

			}
		});

	}

	/**
	 * Builds a comma-separated recipient list from up to three access numbers, skipping blanks and
	 * repeats. Example: cm "10", cu "10", ct "20" gives "10,20". Any exception ends the method
	 * without sending and shows the unknown-error toast.
	 */
	private void returnPhoneSMSInfoOK(PhoneSMSCodeResponse pr) {
		try {
			String phone_number = "";
			if (!StringUtils.isStickBlank(pr.cmAccessNumber)) {
				phone_number = pr.cmAccessNumber;
			}
			if (!StringUtils.isStickBlank(pr.cuAccessNumber) && !pr.cuAccessNumber.equals(pr.cmAccessNumber)) {
				phone_number = phone_number + (phone_number.length() > 0 ? "," : "") + pr.cuAccessNumber;
			}
			if (!StringUtils.isStickBlank(pr.ctAccessNumber) && !pr.ctAccessNumber.equals(pr.cmAccessNumber)
					&& !pr.ctAccessNumber.equals(pr.cuAccessNumber)) {
				phone_number = phone_number + (phone_number.length() > 0 ? "," : "") + pr.ctAccessNumber;
			}
			// When all three access numbers are blank the list stays empty, so no SMS is prepared
			// and no message is shown.
			if (!StringUtils.isStickBlank(phone_number)) {
				ECUtils.sendSMS(mAct, phone_number, pr.code);
			}
		} catch (Exception e) {
			AndroidUtils.toastShort(AndroidUtils.s(R.string.unknow_error_retry));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mobile_verification_code);
		initActionBar(this);
		initLayout();
		initListener();

		// Must follow initLayout, which assigns reg_phone_code_txt.
		reg_phone_code_txt.setText(mobileNo);

		// Starts the inherited countdown that drives timeOnTick and timeOnFinish.
		startRegisterDownTime();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		// fromWhere 2 selects the change-number title; any other value shows the generic verify
		// hint.
		if (fromWhere == 2) {
			mTitleBar.setTopTitle(R.string.ext_122);
		} else {
			mTitleBar.setTopTitle(getResources().getString(R.string.mobile_verify_hint));
		}
	}

	@Override
	protected void returnMobileBindGetVCodeOK() {
		super.returnMobileBindGetVCodeOK();
		reg_phone_sms_load.setEnabled(true);

	}

	@Override
	protected void returnMobileBindGetVCodeFailed(String msg) {
		super.returnMobileBindGetVCodeFailed(msg);
		// On failure the countdown stops and the alternative-verification link replaces the
		// countdown label, so the user can choose another way to get a code.
		stopRegisterDownTime();
		reg_phone_number_txt.setVisibility(View.GONE);
		reg_phone_sms_load.setVisibility(View.VISIBLE);
		reg_phone_sms_load.setEnabled(true);
		ToastUtils.showMessage(mAct, msg);

	}

	@Override
	protected void returnMobileBindGetVCodeDialgoCancel() {
		super.returnMobileBindGetVCodeDialgoCancel();
		reg_phone_sms_load.setEnabled(true);
	}

	@Override
	protected void returnMobileBindVerifyVCodeOK() {
		super.returnMobileBindVerifyVCodeOK();

		// The number is saved as both the bound phone and the login account before the dialog
		// appears. The result reaches the caller only when the user taps OK.
		UserPrefs.setBindPhone(mobileNo);
		UserPrefs.setLoginAccount(mobileNo);
		btn_next.setEnabled(true);

		String s = fromWhere == 2 ? getString(R.string.account_mobile_bind_vcode_change_success) : getString(R.string.account_mobile_bind_vcode_bind_success);
		
		if(fromWhere == 2){
			TrackUtil.traceEvent("settings_personals_mobile_ok");
		}
		
		DialogFactory.showMyDialog1Btn(mAct, null, s, AndroidUtils.s(R.string.btn_dialog_ok),
				new MyDialogBase.onBtnClickListener() {

					@Override
					public void onBtnClick(View view) {
						Intent data = new Intent();
						data.putExtra("MobileBindPhoneNumber", mobileNo);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				});

	}

	/**
	 * Sends the login-succeeded broadcast action with no extras.
	 */
	protected void returnMelveNixAuthOK() {
		sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
	}

	@Override
	protected void returnMobileBindVerifyVCodeFailed(final int errCode, String msg) {
		super.returnMobileBindVerifyVCodeFailed(errCode, msg);
		btn_next.setEnabled(true);
		DialogFactory.showMyDialog2Btn(mAct, null, msg, AndroidUtils.s(R.string.btn_dialog_cancel), null,
				AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {

					@Override
					public void onBtnClick(View view) {
						// Only error 20510 resubmits the current input, with type "3". For any
						// other error code, OK just closes the dialog.
						if (errCode == 20510) {
							String vCode = reg_phone_number.getText().toString().trim();
							if (validateVCode(vCode)) {
								btn_next.setEnabled(false);
								mobileBindToVerifyVCode(Me.get().openId, mobileNo, vCode, "3");
							}
						}

					}
				});
	}

	@Override
	protected void timeOnTick(long seconds) {
		super.timeOnTick(seconds);
		// Each tick shows the countdown label and hides the alternative link.
		reg_phone_number_txt.setVisibility(View.VISIBLE);
		reg_phone_sms_load.setVisibility(View.GONE);
		reg_phone_number_txt.setText(AndroidUtils.s(R.string.reg_heavy_texting, seconds));

	}

	@Override
	protected void timeOnFinish() {
		super.timeOnFinish();
		// Sets the exact string that the label's click handler compares against to allow a resend.
		reg_phone_number_txt.setText(R.string.login_resend_sms);
		reg_phone_sms_load.setVisibility(View.VISIBLE);
	}

}
