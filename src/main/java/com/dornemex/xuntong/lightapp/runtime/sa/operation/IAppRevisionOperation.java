/*
 * Connects a JS signature request to a native signing screen. dispose parses the request JSON into
 * SignParams.RequestParams and answers with error code 1 when the JSON or the parsed object is
 * null. Otherwise it marks the response as asynchronous and starts SignActivity for a result,
 * passing the pen, stamp, size, URL and record settings as extras. The hosting activity must route
 * the result to onActivityResult, which fills mResponseParams from the returned Base64 image and
 * size and completes the stored response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.jsparams.SignParams;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.checkin.activity.SignActivity;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 签名组件
 */
public class IAppRevisionOperation extends BaseJsOperation implements IJsActResult{

	final int DEFAULT_MAX_WIDTH = 1080;
	final int DEFAULT_MAX_HEIGHT = 1080;

	/**
	 * Assigned in dispose and read later by the main-thread runnable, so it must be set before
	 * that runnable runs.
	 */
	private SignParams.RequestParams mRequestParams;

	private String mFieldName = "Consult";

	/**
	 * Filled in onActivityResult; when the result Intent is null its fields keep their defaults
	 * and are still serialized as a success.
	 */
	private SignParams.ResponseParams mResponseParams = new SignParams.ResponseParams();

	public IAppRevisionOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		JSONObject jsonObject = req.getParams();
		if (null == jsonObject){
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
			resp.setErrorCode(1);
			resp.onResult();
		}else {

			mRequestParams = fromJson(jsonObject.toString(), SignParams.RequestParams.class);

			if (null == mRequestParams){
				resp.setSuccess(false);
				resp.setError(AndroidUtils.s(R.string.js_bridge_2));
				resp.setErrorCode(1);
				resp.onResult();
			}else {

				// From this point the response is completed later, from onActivityResult, rather
				// than when dispose returns.
				mResp.setAsyncCallback(true);

				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(mActivity, SignActivity.class);
						intent.putExtra("extra_max_width", mRequestParams.getMaxWidth());
						intent.putExtra("extra_max_height", mRequestParams.getMaxHeight());
						intent.putExtra("extra_pen_type", mRequestParams.getPenType());
						intent.putExtra("extra_pen_color", mRequestParams.getPenColor());
						intent.putExtra("extra_pen_width", mRequestParams.getPenWidth());
						intent.putExtra("extra_add_stamp", mRequestParams.isAddStamp());
						intent.putExtra("extra_stamp_string", mRequestParams.getStampString());
						intent.putExtra("extra_web_width", mRequestParams.getWebWidth());
						intent.putExtra("extra_web_height", mRequestParams.getWebHeight());
						intent.putExtra("extra_orientation", mRequestParams.getOrientation());
						intent.putExtra("extra_url", mRequestParams.getUrl());
						intent.putExtra("extra_user_name", mRequestParams.getUserName());
						intent.putExtra("extra_record_id", mRequestParams.getRecordId());
						intent.putExtra("extra_field_name", mRequestParams.getFieldName());
						// REQ_SIGN is the code that onActivityResult checks to recognise this
						// screen's result.
						mActivity.startActivityForResult(intent, JsRequestConstants.REQ_SIGN);
					}
				});

			}
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored and false is returned.
		if (requestCode == JsRequestConstants.REQ_SIGN){
			if(resultCode == Activity.RESULT_OK){
				// With RESULT_OK but no data, a success is still sent, carrying the unfilled
				// response parameters.
				if (data != null) {
					String mBase64 = data.getStringExtra("extra_base64");
					int mWidth = data.getIntExtra("extra_width", 0);
					int mHeight = data.getIntExtra("extra_height", 0);

					mResponseParams.setBitmap(mBase64);
					mResponseParams.setHeight(mHeight);
					mResponseParams.setWidth(mWidth);
				}
				JSONObject jsonObject;
				try {
					// The response object goes through Gson into JSON text and then into a
					// JSONObject; a parse failure is reported as a JSON format error.
					jsonObject = new JSONObject(mGson.toJson(mResponseParams));
				} catch (JSONException e) {
					mResp.onFail(AndroidUtils.s(R.string.json_format_error));
					return false;
				}
				mResp.onSuccess(jsonObject);
			} else if (resultCode == Activity.RESULT_CANCELED){
				mResp.onFail(AndroidUtils.s(R.string.user_cancel));
			} else {
				mResp.onFail("");
			}
		}
		// Returns false on every path, including a handled REQ_SIGN result.
		return false;
	}
}
