/*
 * Starts the card-capture camera screen for a JS bridge call and answers once its result returns.
 * dispose marks the reply asynchronous and launches the capture activity on the main thread with
 * REQ_GET_CARD_INFO. onActivityResult, called by the host with the activity result, parses the
 * returned INFO_CARD_JSON_DATA string into the reply data. Any other result or request code, or
 * text that is not valid JSON, produces a failure with code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.CameraCaptureCardActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描名片
 *
 */
public class ScanBizCardOperation extends BaseJsOperation implements IJsActResult {

    public ScanBizCardOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        mResp.setAsyncCallback(true);
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                CameraCaptureCardActivity.startSDKForJSResponse(mActivity, JsRequestConstants.REQ_GET_CARD_INFO);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture, or a result for another request code, lands in the else branch.
        if (resultCode == Activity.RESULT_OK && requestCode == JsRequestConstants.REQ_GET_CARD_INFO) {
            String json = (String) data.getExtras().get("INFO_CARD_JSON_DATA");
            mResp.setSuccess(true);
            mResp.setError("");
            mResp.setErrorCode(1);
            try {
                mResp.setData(new JSONObject(json));
                mResp.onResult();
            } catch (JSONException e) {
                mResp.setSuccess(false);
                mResp.setError(AndroidUtils.s(R.string.js_bridge_2));
                mResp.setErrorCode(1);
                mResp.onResult();
                e.printStackTrace();
            }
        } else {
            mResp.setSuccess(false);
            mResp.setError(AndroidUtils.s(R.string.js_bridge_2));
            mResp.setErrorCode(1);
            mResp.onResult();
        }

        // Returns false for every result, including one it has just handled.
        return false;
    }
}
