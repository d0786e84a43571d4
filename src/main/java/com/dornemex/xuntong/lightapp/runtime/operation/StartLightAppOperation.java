/*
 * Finds a light app that can handle an action named by the page and opens it in a web view.
 * handleProcess reads action, sn and extras. It registers itself on a new LightAppUndertakeModel
 * and asks for the action's undertakers for the current user's open_eid and this app's id.
 * onGetActionUndertakeSuccess uses the single undertaker it finds or lets the user pick one in a
 * dialog, then requests that app's URL. onGetUndertakeUrlSuccess answers the page and opens the
 * URL. Each model failure ends the request with code -1.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.ui.model.LightAppUndertakeModel;
import com.melvenix.android.ui.view.LightAppActionDialog;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

/**
 * 打开轻应用操作
 */

public class StartLightAppOperation extends BaseOperation implements LightAppUndertakeModel.ICallback {

	/**
	 * A new model is created and registered on each handleProcess call.
	 */
	private LightAppUndertakeModel mLightAppUndertakeModel;
	/**
	 * The chosen app's id and name are kept here because the URL callback carries only the url and
	 * extras, and the XtMenu needs both values.
	 */
	private String mSelectedAppId;
	private String mSelectedAppName;

	// request
	private String action;
	private String sn;
	private String extras;

	protected StartLightAppOperation(LightAppActivity activity) {
		super(activity);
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
			action = jsonObject.optString("action");
			sn = jsonObject.optString("sn");
			extras = jsonObject.optString("extras");
			// 开始操作
			mLightAppUndertakeModel = new LightAppUndertakeModel();
			mLightAppUndertakeModel.register(this);

			if (TextUtils.isEmpty(action)) {
				resp.setSuccess(false);
				resp.setError(AndroidUtils.s(R.string.js_bridge_2));
				resp.setErrorCode(-1);
				callBackByData(null, req, resp, true);
			} else {
				mLightAppUndertakeModel.getActionUndertakes(action, Me.get().open_eid, mActivity.getAppId());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onGetActionUndertakeSuccess(final GetActionUnderTakerParams params) {
		// A null list or an empty list falls through to the get_app_list_error branch.
		if (params.undertakers != null && params.undertakers.size() == 1) {
			GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(0);
			mSelectedAppId = underTaker.appId;
			mSelectedAppName = underTaker.name;
			mLightAppUndertakeModel.getUndertakeUrl(underTaker.appId, sn, underTaker.extras);
		} else if (params.undertakers != null && params.undertakers.size() > 1) {
			final LightAppActionDialog dialog = new LightAppActionDialog(mActivity);
			dialog.show();
			dialog.setData(params.undertakers);
			dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					// The clicked position indexes the same undertakers list that was given to the
					// dialog.
					GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(position);
					mSelectedAppId = underTaker.appId;
					mSelectedAppName = underTaker.name;
					mLightAppUndertakeModel.getUndertakeUrl(underTaker.appId, sn, underTaker.extras);
				}
			});
			dialog.show();
		} else {
			mResp.setSuccess(false);
			mResp.setError(AndroidUtils.s(R.string.get_app_list_error));
			mResp.setErrorCode(-1);
			callBackByData(null, mReq, mResp, true);
		}
	}

	@Override
	public void onGetActionUndertakeFail() {
		mResp.setSuccess(false);
		mResp.setError(AndroidUtils.s(R.string.get_light_app_info_error));
		mResp.setErrorCode(-1);
		callBackByData(null, mReq, mResp, true);
	}

	@Override
	public void onGetUndertakeUrlSuccess(String url, String extras) {
		// The page is answered with success and no data before the new web view opens.
		mResp.setSuccess(true);
		mResp.setError("");
		mResp.setErrorCode(0);
		callBackByData(null, mReq, mResp, true);

		XtMenu xtmenu = new XtMenu();
		xtmenu.setAppid(mSelectedAppId);
		xtmenu.setName(mSelectedAppName);
		xtmenu.setUrl(url);
		LightAppJump.gotoNewsWebViewActivityWithTitleColor(mActivity, url, xtmenu, null, 0, null, null, null);
	}

	@Override
	public void onGetUndertakeUrlFail() {
		mResp.setSuccess(false);
		mResp.setError(AndroidUtils.s(R.string.get_light_app_address_error));
		mResp.setErrorCode(-1);
		callBackByData(null, mReq, mResp, true);
	}

}
