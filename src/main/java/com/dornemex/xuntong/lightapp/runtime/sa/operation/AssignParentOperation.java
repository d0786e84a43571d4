/*
 * Handles a JS request by opening EstablishLeaderActivity for a result, then answers the JS call
 * once a result with the matching request code comes back.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.activity.EstablishLeaderActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONObject;

/**
 * 指派领导
 */
public class AssignParentOperation extends BaseJsOperation implements IJsActResult {

    public AssignParentOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // Marked async so WebViewClientX5.dispose skips its immediate onResult; the reply is sent
        // later from onActivityResult.
        resp.setAsyncCallback(true);
        Bundle bundle = new Bundle();
        ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, EstablishLeaderActivity.class, bundle, JsRequestConstants.REQ_ASSIGN_PARENT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JsRequestConstants.REQ_ASSIGN_PARENT) {
            // The result code and data are not inspected: every matching return is answered as
            // success with an empty JSON object.
            mResp.setData(new JSONObject());
            mResp.setSuccess(true);
            mResp.onResult();
        }
        return false;
    }
}
