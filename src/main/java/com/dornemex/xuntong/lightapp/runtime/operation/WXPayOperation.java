/*
 * Starts a WeChat payment from the page's parameters and reports the outcome when a result
 * broadcast arrives. The constructor registers myBroadcastReceiver for the result action.
 * handleProcess copies the pay fields and calls SharedToWx.sendPay on the main thread. The
 * receiver maps extra_errCode onto the stored response and answers the request.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SharedToWx;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

/**
 * 调取微信支付
 */

public class WXPayOperation extends BaseOperation {

	private String partnerId;
	private String prepayId;
	private long timestamp;
	private String nonceStr;
	private String pkg;
	private String signType;
	private String paySign;

	protected WXPayOperation(LightAppActivity activity) {
		super(activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galvonex.share.invitejoingroup");
		// Field initializers run before the constructor body, so myBroadcastReceiver is already
		// assigned at this point. The permission argument limits the senders to apps that hold
		// WX_RESULT.
		activity.registerReceiver(myBroadcastReceiver, intentFilter, com.melvenix.client.Manifest.permission.WX_RESULT, null);
	}

	@Override
	protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
		JSONObject jsonObject = req.getParams();
		if (jsonObject == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(-1);
			callBackByData(null, req, resp, true);
		} else {
			// 解析参数
			partnerId = jsonObject.optString("partnerId");
			prepayId = jsonObject.optString("prepayId");
			// A missing timestamp reads as 0.
			timestamp = jsonObject.optLong("timestamp");
			nonceStr = jsonObject.optString("nonceStr");
			// The JSON key "package" is stored in pkg because package is a Java keyword.
			pkg = jsonObject.optString("package");
			signType = jsonObject.optString("signType");
			paySign = jsonObject.optString("paySign");

			// 跳转微信支付
			runOnMainThread(new Runnable() {
				@Override
				public void run() {
					SharedToWx sharedToWx = new SharedToWx(mActivity);
					sharedToWx.sendPay(partnerId, prepayId, timestamp, nonceStr, pkg, signType, paySign);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.galvonex.share.invitejoingroup".equals(intent.getAction()) && intent != null) {

				// A missing extra reads as -1 and is handled as a failed payment.
				int errCode = intent.getIntExtra("extra_errCode", -1);

				boolean success = false;
				// For example, -2 gives 40102, 0 gives success with code 0, and -1 or any other
				// value, such as -3, keeps the default 40101.
				int errorCode = 40101;
				if (errCode == 0) {// 支付成功
					success = true;
				} else if (errCode == -1) {// 支付失败（由微信支付服务出错或者验证出错）
					errorCode = 40101;
				} else if (errCode == -2) {// 支付取消（用户主动取消）
					errorCode = 40102;
				}

				if (success) {
					mResp.setSuccess(true);
					mResp.setError(mActivity.getResources().getString(R.string.errcode_success_pay));
					mResp.setErrorCode(0);
					callBackByData(null, mReq, mResp, true);
				} else {
					mResp.setSuccess(false);
					mResp.setErrorCode(errorCode);
					callBackByData(null, mReq, mResp, true);
				}
			}
		}
	};

}
