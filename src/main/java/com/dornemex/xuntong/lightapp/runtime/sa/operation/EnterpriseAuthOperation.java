/*
 * Opens the enterprise authentication screen for JS and answers once it returns. dispose marks the
 * response async and starts the screen with an empty bundle under REQ_ENTERPRISE_AUTH;
 * onActivityResult matches that code and reports success with an empty JSON object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import org.json.JSONObject;

public class EnterpriseAuthOperation extends BaseJsOperation implements IJsActResult {

    public EnterpriseAuthOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        resp.setAsyncCallback(true);
        Bundle bundle = new Bundle();
        ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, EnterpriseAuthTypeActivity.class, bundle, JsRequestConstants.REQ_ENTERPRISE_AUTH);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts as success here, including a cancelled screen; false is returned
        // for every request code.
        if (requestCode == JsRequestConstants.REQ_ENTERPRISE_AUTH) {
            JSONObject jsonObject = new JSONObject();
            mResp.setData(jsonObject);
            mResp.setSuccess(true);
            mResp.onResult();
        }
        return false;
    }
}
