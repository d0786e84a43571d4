/*
 * Opens a location picker, seeded with coordinates from the page, and returns the chosen place as
 * JSON. Missing params fail at once, without opening anything. When isLocation is true the picker
 * gets no seed location. A RESULT_OK result is turned into JSON by KDLocation.kdLocationToJson;
 * any other result code is reported as a user cancel.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.activity.SelectLocationActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.checkin.domain.KDLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择位置操作
 * 
 */
public class SelectLocationOperation extends BaseJsOperation implements
		IJsActResult {
	public SelectLocationOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void dispose(BaseJsRequest req, final BaseJsResponse resp)
			throws Exception {
		JSONObject json = req.getParams();
		// The failure is set on resp directly, with no deferred callback and no activity started.
		if (json == null) {
			resp.setSuccess(false);
			resp.setError(AndroidUtils.s(R.string.js_bridge_2));
		} else {
			resp.setAsyncCallback(true);

			// optDouble gives NaN when a key is absent, so the seed can hold NaN coordinates.
			final double latitude = json.optDouble("latitude");
			final double longitude = json.optDouble("longitude");
			final boolean isLocation = json.optBoolean("isLocation");
			KDLocation kdLocation = new KDLocation();
			kdLocation.setLatitude(latitude);
			kdLocation.setLongitude(longitude);
			// When isLocation is true the coordinates are dropped and the bundle carries null.
			if (isLocation) {
				kdLocation = null;
			}

			Bundle bundle = new Bundle();
			bundle.putString("fromwhere", "fromqing");
			bundle.putSerializable("sign_location", kdLocation);
			ActivityIntentTools.gotoActivityForResultWithBundle(mActivity,
					SelectLocationActivity.class, bundle,
					JsRequestConstants.REQ_SELECTLOCATION_FROM);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that is not RESULT_OK is answered as a cancel, whatever its request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == JsRequestConstants.REQ_SELECTLOCATION_FROM) {
				if (data != null) {
					selectLocationResult(resultCode, data);
				}
			}
		} else {
			mResp.fail(AndroidUtils.s(R.string.user_cancel));
			mResp.onResult();
		}
		return false;
	}

	private void selectLocationResult(int resultCode, Intent data) {
		KDLocation kdLocation = (KDLocation) data
				.getSerializableExtra("location");
		// A missing "location" extra is also reported as a user cancel.
		if (kdLocation != null) {
			try {
				JSONObject jsonObject = KDLocation
						.kdLocationToJson(kdLocation);
				mResp.setData(jsonObject);
				mResp.setSuccess(true);
				mResp.onResult();
			} catch (JSONException e) {
				// If JSON conversion fails, the reply carries the exception message.
				mResp.fail(e.getMessage());
				mResp.onResult();
				return;
			}
		} else {
			mResp.fail(AndroidUtils.s(R.string.user_cancel));
			mResp.onResult();
		}
	}
}
