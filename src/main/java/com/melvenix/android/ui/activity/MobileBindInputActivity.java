/*
 * Screen where the user types the phone number to bind or to replace the current one. Next is
 * enabled only while the field has text. Tapping it strips separators, validates the number,
 * applies the chosen country code, and then either checks the number on the server first (replace
 * flow) or goes straight to the base class's send-code confirmation. Overridden hooks re-enable
 * Next, show failures, and open the verification screen. The third-party login path opens
 * ECVerificationCodeActivity without expecting a result; other paths open MobileBindVCodeActivity
 * for a result, so the base onActivityResult can close this screen on success.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.CheckUpdatePhoneRequest;

public class MobileBindInputActivity extends MobileBindFrameActivity {

	private TextView tv_bindPhone_help;
	private EditText editNumber;
	private Button btnNext;
	private TextView tvThirdHint;
	/**
	 * Opened by the help link, which stays hidden until a replace-number check fails.
	 */
	private final String HELP_PATH = "https://help.example/h5preview/bind-phone-help";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_mobile_bind);
		initActionBar(this);
		initLayout();
		initListener();
		// Created after initLayout. It must exist before Next is tapped, because the click handler
		// reads its code.
		mPhoneCountryCodeUI = new PhoneCountryCodeUI(this);
        mPhoneCountryCodeUI.onCreate(null);
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		if("activity_login_third".equals(mActivityFrom)){
			TrackUtil.traceEvent("reg_login_WeChat_mobile");
			mTitleBar.setTopTitle(R.string.mobile_bind_bind_phone_number);
		}else{
			if (fromWhere == MobileBindFrameActivity.MOBILE_BIND_FROM_REPLACE) {//更换手机号
				mTitleBar.setTopTitle(R.string.mobile_bind_change_phone_number);			
			} else {// 从个人资料页面跳转，绑定手机号
				mTitleBar.setTopTitle(R.string.mobile_bind_input_phone_number);
			}
		}
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("activity_login_third".equals(mActivityFrom)){
					TrackUtil.traceEvent("reg_login_WeChat_mobile_no");
				}
				finish();
			}
		});
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		editNumber = (EditText) findViewById(R.id.et_number);
		btnNext = (Button) findViewById(R.id.mobile_bind_btn_next);
		// Stays disabled until afterTextChanged sees at least one character.
		btnNext.setEnabled(false);
		tvThirdHint = (TextView) findViewById(R.id.tv_third_bind_tips);
		tv_bindPhone_help = (TextView) findViewById(R.id.tv_bindPhone_help);
		tv_bindPhone_help.setVisibility(View.GONE);
		
		if ("activity_login_third".equals(mActivityFrom)) {
			tvThirdHint.setVisibility(View.VISIBLE);

		} else {
			tvThirdHint.setVisibility(View.GONE);
		}
		
		editNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Separators are inserted only while isChina is true; it starts true and changes
				// only after a country-picker result.
				if(isChina){
					DeviceTool.setEditInputPhoneSeparator(editNumber);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() <= 0){
					btnNext.setEnabled(false);
				}else{
					btnNext.setEnabled(true);
				}
			}
		});
		
	}

	@Override
	protected void initListener() {
		super.initListener();
		tv_bindPhone_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.gotoNewsWebActivity(MobileBindInputActivity.this, HELP_PATH,  "");
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String curPhone = DeviceTool.getEditInputTextWithoutSeparator(editNumber);
				boolean validate = validate(curPhone);
				if (validate) {
					// validate stored the bare number; this replaces it with the country-code
					// form, which the server check, the code request and the next screen all
					// receive.
					mobileNo = VerifyTools.getChinaPhone(mPhoneCountryCodeUI.getCode(), mobileNo);
					// Disabled to block repeat taps while a request runs. The dialog-cancel, OK
					// and Failed hooks and a failed server check turn it back on.
					btnNext.setEnabled(false);
					if (fromWhere == MobileBindFrameActivity.MOBILE_BIND_FROM_REPLACE) {
						remoteCheckUpdatePhone(mobileNo);
					} else {
						// "0" is not "1", so the base class shows the confirmation dialog before
						// sending.
						showDialogForGetVCode(Me.get().openId, mobileNo, "0",
								false);
					}
				}
			}
		});
	}

	@Override
	protected void returnMobileBindGetVCodeDialgoCancel() {
		super.returnMobileBindGetVCodeDialgoCancel();
		// Re-enables Next so the user can tap it again after declining the dialog.
		btnNext.setEnabled(true);
	}
	
	@Override
	protected void returnMobileBindGetVCodeOK() {
		// On the third-party path the verification screen is not started for a result.
		if("activity_login_third".equals(mActivityFrom)){
			TrackUtil.traceEvent("reg_login_WeChat_mobile_ok");
			btnNext.setEnabled(true);
			Bundle bundle = new Bundle();
			bundle.putString("mPhone", mobileNo);
			bundle.putString("action", "from_3td");
			ActivityIntentTools.gotoActivityWithBundle(mAct, ECVerificationCodeActivity.class, bundle);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else{
			
			super.returnMobileBindGetVCodeOK();
			btnNext.setEnabled(true);
			Bundle bundle = new Bundle();
			bundle.putInt(MOBILE_BINE_FROMWHERE, fromWhere);
			bundle.putString("extra_activity_from", mActivityFrom);
			bundle.putString(MOBILE_BINE_PHONENUMBER, mobileNo);
			ActivityIntentTools.gotoActivityForResultWithBundle(mAct,
					MobileBindVCodeActivity.class, bundle, REQUEST_CODE);
		}
		
	}

	@Override
	protected void returnMobileBindGetVCodeFailed(String msg) {
		super.returnMobileBindGetVCodeFailed(msg);
		btnNext.setEnabled(true);
		ToastUtils.showMessage(mAct, msg);
	}

	private PhoneCountryCodeUI mPhoneCountryCodeUI;
	private boolean isChina = true;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 118: result of the country code picker
		if(resultCode==RESULT_OK&&requestCode==118){
			// The picker reports whether China is selected, which decides separator formatting and
			// how the edit field is set up.
			isChina = mPhoneCountryCodeUI.onActivityResult(requestCode, resultCode, data);
			mPhoneCountryCodeUI.setEditTextContext(editNumber,isChina);
		}
		// Still called for every result, so REQUEST_CODE results from the verification screen
		// reach the base handler.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * A blank number sends nothing, and Next, already disabled by the caller, stays off.
	 */
	private void remoteCheckUpdatePhone(final String phone){
		if (!StringUtils.isStickBlank(phone)) {
			CheckUpdatePhoneRequest request = new CheckUpdatePhoneRequest(new Response.Listener<Void>() {

				@Override
				protected void onSuccess(Void data) {
					showDialogForGetVCode(Me.get().openId, phone , "0",false);
				}

				@Override
				protected void onFail(NetworkException exception) {
					ToastUtils.showMessage(MobileBindInputActivity.this, exception.getErrorMessage());
					// A rejected number reveals the help link and turns Next back on for another
					// try.
					tv_bindPhone_help.setVisibility(View.VISIBLE);
					btnNext.setEnabled(true);
				}

			});
			request.openId = Me.get().openId;
			request.phone = phone;
			NetManager.getInstance().sendRequest(request);
		}
	}
}
