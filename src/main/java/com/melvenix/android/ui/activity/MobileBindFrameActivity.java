/*
 * Base screen for binding a phone number. It reads the bind source and number from the launching
 * intent, checks typed input, and sends the requests that send a verification code, verify it,
 * bind a third-party account or unbind. Each request shows the shared loading dialog and dismisses
 * it in its callback. Results go to empty protected hook methods, which subclasses override to
 * update their own views. A 61-second countdown starts with every code request, drives the
 * timeOnTick/timeOnFinish hooks and is cancelled in onDestroy. When a screen started with
 * REQUEST_CODE returns RESULT_OK, its result is passed up and this screen finishes, so a
 * successful flow unwinds back to the caller.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVCodeRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVodeResponse;
import com.dornemex.eas.eclite.message.openserver.MobileBindThirdAccountRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindThirdAccountResponse;
import com.dornemex.eas.eclite.message.openserver.MobileUnBindRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.SMSObserver;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.UpdatePhoneAccountAppKeyRequest;

public class MobileBindFrameActivity extends SwipeBackActivity {
	/**
	 * With a 1000 ms interval, millisUntilFinished on the first tick is at most 61000 and usually
	 * slightly less, so integer division in onTick reports about 60 and then counts down.
	 */
	private static final int SMS_RESET_MILLIS = 61000;
	/**
	 * Intent extra keys read in initIntentDatas and written again by subclasses when they start
	 * the next screen of the flow.
	 */
	public static final String MOBILE_BINE_PHONENUMBER = "MobileBindPhoneNumber";
	public static final String MOBILE_BINE_FROMWHERE = "MobileBindFromWhere";
	/**
	 * Set to this in onCreate and used as the context for toasts and dialogs, so it is null before
	 * onCreate runs.
	 */
	protected Activity mAct = null;
	/**
	 * Request code for the next screen of the flow; onActivityResult finishes this screen only
	 * when that screen returns RESULT_OK.
	 */
	public static final int REQUEST_CODE = 108;
	/**
	 * 设置mobileNo的地方，都应在，校检完之后复制
	 */
	protected String mobileNo;
	/**
	 * Compared against the MOBILE_BIND_FROM_* constants; a missing extra leaves it 0, the
	 * user-info entry.
	 */
	protected int fromWhere = 0;// 0 表示直接从个人资料进入

	public static final int MOBILE_BIND_FROM_USERINFO = 0;
	public static final int MOBILE_BIND_FROM_REPLACE = 2;

	private SMSObserver mSMSObserver;
	private ContentResolver mContentResolver;
	private Thread getMobileThread;

	/**
	 * 验证操作的发起渠道
	 */
	protected String mActivityFrom;
	
	/**
	 * Created lazily on the first startRegisterDownTime call and reused after that, so it stays
	 * null until then; stopRegisterDownTime checks for this.
	 */
	private CountDownTimer registerDownTimer = null;
	
	/**
	 * Cancelling before start makes a resend restart the full 61 seconds instead of continuing the
	 * old count.
	 */
	public void startRegisterDownTime(){
		initCountDownTimer();
		registerDownTimer.cancel();
		registerDownTimer.start();
	}
	
	public void stopRegisterDownTime(){
		if(registerDownTimer != null)
			registerDownTimer.cancel();
	}
	
	/**
	 * Called about once a second with the whole seconds left; it is empty here, and subclasses
	 * override it to show the countdown.
	 */
	protected void timeOnTick(long secondsUntilFinished){
		
	} 
	protected void timeOnFinish(){
		
	}
	
	/**
	 * Builds the timer only once; later calls keep the existing instance.
	 */
	private void initCountDownTimer(){
		if(registerDownTimer == null){
			registerDownTimer = new CountDownTimer(SMS_RESET_MILLIS, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					long secondsUntilFinished = millisUntilFinished/1000;
					timeOnTick(secondsUntilFinished);
				}

				@Override
				public void onFinish() {
					timeOnFinish();
				}
			};
		}
}
	
	protected void initLayout() {
		
	}

	protected void initListener() {
	}

	/**
	 * A null intent finishes the screen. Missing extras give fromWhere 0 and a null mobileNo.
	 */
	protected void initIntentDatas(Intent intent) {
		if (intent == null) {
			this.finish();
		} else {
			fromWhere = intent.getIntExtra(MOBILE_BINE_FROMWHERE, 0);
			mobileNo = intent.getStringExtra(MOBILE_BINE_PHONENUMBER);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read before initIntentDatas and before any subclass setup, because layout, titles,
		// tracking and request choice all branch on whether this equals "activity_login_third".
		mActivityFrom = intent.getStringExtra("extra_activity_from");
		mAct = this;
		initIntentDatas(getIntent());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps tick and finish hooks from running after the screen is
		// destroyed.
		stopRegisterDownTime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results leave this screen open so the user can try again; only a
		// successful next step closes the chain.
		if (resultCode == RESULT_OK && REQUEST_CODE == requestCode) {
			setResult(resultCode, data);
			finish();
		}
	}

	/**
	 * Returns true only for a non-empty number that passes VerifyTools.isMobileNO, and only then
	 * overwrites mobileNo. Each failure shows a toast with its reason and leaves mobileNo
	 * unchanged.
	 */
	public boolean validate(String number) {
		boolean re = false;

		if (VerifyTools.isEmpty(number)) {
			ToastUtils.showMessage(mAct,
					R.string.toast_error_phone_number_can_not_empty);
		} else {
			// 能输入，必然有值
			if (VerifyTools.isMobileNO(number)) {
				re = true;
				mobileNo = number;
			} else {
				ToastUtils.showMessage(mAct,
						R.string.toast_error_phone_number_invalid);
			}
		}

		return re;
	}

	/**
	 * Checks only that the code is not empty; its format is not checked here.
	 */
	public boolean validateVCode(String vCode) {
		boolean result = false;
		if (VerifyTools.isEmpty(vCode)) {
			ToastUtils.showMessage(mAct,
					R.string.toast_error_verify_code_not_empty);
		} else {
			result = true;
		}

		return result;
	}

	protected void returnMobileBindGetVCodeOK() {
	}

	protected void returnMobileBindGetVCodeFailed(String msg) {
	}

	protected void returnMobileBindGetVCodeDialgoCancel() {
		
	}
	
	/**
	 * A codeWay of "1" skips the dialog and requests the code at once. Any other value first shows
	 * a confirmation dialog that names the number. OK requests the code; the Cancel button and a
	 * back-press cancel both call returnMobileBindGetVCodeDialgoCancel. Button taps are tracked
	 * only for a first send on the third-party login path.
	 */
	public void showDialogForGetVCode(final String openId,
			final String mobileNo, final String codeWay, final boolean isReSend) {

		if("1".equals(codeWay)) {
			mobileBindToGetVCode(openId, mobileNo, codeWay, isReSend);
			return;
		}
		String message = String.format(
				getString(R.string.reg_code102_str_message), mobileNo);
		Dialog dialog = DialogFactory.showMyDialog2Btn(mAct,
				getString(R.string.reg_code102_str_title), message,
				AndroidUtils.s(R.string.btn_dialog_cancel),
				new MyDialogBase.onBtnClickListener() {

					@Override
					public void onBtnClick(View view) {
						if (!isReSend && "activity_login_third".equals(mActivityFrom)) {
							TrackUtil.traceEvent("reg_wechat_vcode_confirm",
									"取消");
						}
						returnMobileBindGetVCodeDialgoCancel();
					}
				}, AndroidUtils.s(R.string.btn_dialog_ok),
				new MyDialogBase.onBtnClickListener() {

					@Override
					public void onBtnClick(View view) {
						if (!isReSend && "activity_login_third".equals(mActivityFrom)) {
							TrackUtil.traceEvent("reg_wechat_vcode_confirm",
									"确定");
						}
						mobileBindToGetVCode(openId, mobileNo, codeWay,
								isReSend);
					}
				});
		// The factory may return null; in that case no cancel listener is attached, and a
		// back-press does not reach the cancel hook.
		if(dialog != null){
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					
					returnMobileBindGetVCodeDialgoCancel();
				}
			});
		}
	}

	/**
	 * Tracks the send (and any resend) under the current origin, shows the loading dialog, starts
	 * the countdown and stores the number. The third-party login path then sends
	 * CheckCodeAndSendAgainRequest, with the token and user id held in ThirdpartyAccountUtil.
	 * Other paths send MobileBindGetVCodeRequest with openId. Both callbacks dismiss the loading
	 * dialog and call the OK or Failed hook.
	 */
	public void mobileBindToGetVCode(String openId, String mobileNo,
			String codeWay, boolean isReSend) {

		if ("activity_login_third".equals(mActivityFrom)) {
			TrackUtil.traceEventVCode("reg_vcode_voice", "from_3td");
			if (isReSend) {
				// 统计重发
				TrackUtil.traceEventVCode("reg_vcode_resend", "from_3td");
			}

		} else {
			TrackUtil.traceEventVCode("reg_vcode_voice", "change_number");
			if (isReSend) {
				TrackUtil.traceEventVCode("reg_vcode_resend", "change_number");
			}
		}
		
		LoadingDialog.getInstance().showLoading(mAct,
				AndroidUtils.s(R.string.dialog_msg_loading), true, false);
		
		// The countdown starts before any reply, so it keeps running after a failed request unless
		// a subclass stops it.
		startRegisterDownTime();
		
		// Later steps, such as startBindThird, read the number from this field.
		this.mobileNo = mobileNo;
		
		if("activity_login_third".equals(mActivityFrom)){
			CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
			request.flag = ThirdpartyAccountUtil.wechatToken;
			request.phone = mobileNo;
			request.voiceCode = codeWay;
			request.userId = ThirdpartyAccountUtil.userId;
			
			NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {
				
				@Override
				public void callback(Response response) {
					LoadingDialog.getInstance().dismissLoading();
					if (!response.isOk()) {
						returnMobileBindGetVCodeFailed(response.getError());
						
						
					} else {
						returnMobileBindGetVCodeOK();
					}					
				}
			});
			
		}else{
			MobileBindGetVCodeRequest req = new MobileBindGetVCodeRequest();

			req.openId = openId;
			req.voiceCode = codeWay;
			req.phone = mobileNo;

			NetInterface.doSimpleHttpRemoter(req,
					new MobileBindGetVodeResponse(), new AsynCallback<Response>() {

						@Override
						public void callback(Response response) {
							LoadingDialog.getInstance().dismissLoading();
							if (response.isOk()) {
								returnMobileBindGetVCodeOK();
							} else {
								returnMobileBindGetVCodeFailed(response.getError());
							}
						}
					});
		}

	}

	protected void returnMobileBindVerifyVCodeOK() {
	}

	protected void returnMobileBindVerifyVCodeFailed(int code, String msg) {

	}

	/**
	 * The number and code are combined by ShellUtils.encodeLoginInfo and sent with openId, the
	 * number and isCheckBind. On failure the hook gets the exception's error code and message.
	 */
	public void mobileBindToVerifyVCode(String openId, final String mobileNo,
			String vcode, String isCheckBind) {
		
		LoadingDialog.getInstance().showLoading(mAct,
				AndroidUtils.s(R.string.dialog_msg_loading), true, false);

		UpdatePhoneAccountAppKeyRequest request = new UpdatePhoneAccountAppKeyRequest(new com.galvonex.network.Response.Listener<Void>() {

			@Override
			protected void onSuccess(Void response) {
				
				LoadingDialog.getInstance().dismissLoading();
                returnMobileBindVerifyVCodeOK();			
			}

			@Override
			protected void onFail(NetworkException exception) {
				LoadingDialog.getInstance().dismissLoading();
				returnMobileBindVerifyVCodeFailed(exception.getErrorCode(), exception.getErrorMessage());
										
			}

		});
		String encodeLoginInfo = ShellUtils.encodeLoginInfo(mobileNo, vcode);
		request.setParams(openId, mobileNo, encodeLoginInfo, isCheckBind);
		NetManager.getInstance().sendRequest(request);
		
	}
	/**
	 * Dismisses the loading dialog in the callback but does not show one itself. On success it
	 * saves the field mobileNo (not mPhone) as the bound phone and login account, returns it as
	 * RESULT_OK and finishes, so mobileNo must already hold the number. On failure it shows a
	 * one-button dialog that only closes.
	 */
	public void startBindThird(String mCheckCode, String mPhone) {
		MobileBindThirdAccountRequest req = new MobileBindThirdAccountRequest();

		req.userId = ThirdpartyAccountUtil.userId;
		req.account = mPhone;
		req.appClientId = "10213";
		req.accountType = "";
		
		String encodeLoginInfo = ShellUtils.encodeLoginInfo(mPhone,
				mCheckCode);
		req.checkCode = encodeLoginInfo;

		NetInterface.doHttpRemote(this, req, new MobileBindThirdAccountResponse(), new AsynCallback<Response>() {
			
			@Override
			public void callback(Response response) {
				LoadingDialog.getInstance().dismissLoading();
				if(response.isOk()){
					
					UserPrefs.setBindPhone(mobileNo);
					UserPrefs.setLoginAccount(mobileNo);
					
					Intent data = new Intent();
					data.putExtra(MOBILE_BINE_PHONENUMBER, mobileNo);
					setResult(RESULT_OK, data);
					finish();
				}else{
					String msg = AndroidUtils.s(R.string.mobile_msg_mobile_bind_fail);
					DialogFactory.showMyDialog1Btn(mAct, null, msg,
							AndroidUtils.s(R.string.btn_dialog_ok),
							new MyDialogBase.onBtnClickListener() {

								@Override
								public void onBtnClick(View view) {
								}
							});
				}
			}
		});
		
	}

	protected void returnMobileUnBindOK() {
	}

	protected void returnMobileUnBindFailed(String msg) {
	}

	/**
	 * No request fields are set here. The result goes to returnMobileUnBindOK or
	 * returnMobileUnBindFailed.
	 */
	public void mobileUnBind() {
		LoadingDialog.getInstance().showLoading(mAct,
				AndroidUtils.s(R.string.dialog_msg_loading), true, false);

		MobileUnBindRequest req = new MobileUnBindRequest();

		NetInterface.doSimpleHttpRemoter(req, new OpenResponse(),
				new AsynCallback<Response>() {

					@Override
					public void callback(Response response) {
						LoadingDialog.getInstance().dismissLoading();
						if (response.isOk()) {
							returnMobileUnBindOK();
						} else {
							returnMobileUnBindFailed(response.getError());
						}
					}
				});
	}
}
