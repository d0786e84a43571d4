/*
 * Opens the check-in feedback screen from a bridge call and answers the call when that screen
 * returns. dispose reads the feedback type, the sign id and a comma-separated list of reasons,
 * then launches the screen with request code 30. onActivityResult reports success only for that
 * request code with RESULT_OK, and always echoes the request's callback id in the data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StartSignFeedbackOperation extends BaseJsOperation implements IJsActResult {

    public StartSignFeedbackOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        // Missing parameters mark the call failed with the generic bridge error, and no screen is
        // opened.
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            String feedbackType = json.optString("feedbackType");
            String signId = json.optString("signId");
            String exceptionFeedbackReason = json.optString("exceptionFeedbackReason");
            ArrayList<String> tags = new ArrayList<>();
            // optString returns "" for a missing key, so the emptiness test is the real check. For
            // example, "late,forgot" becomes the tags [late, forgot].
            if (exceptionFeedbackReason != null
                    && !exceptionFeedbackReason.isEmpty()) {
                tags.addAll(Arrays.asList(exceptionFeedbackReason.split(",")));
            }
            MobileCheckInFeedbackActivity.start(mActivity, signId, feedbackType, tags, 30);
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
       JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackId", mReq.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other request code, or a result that is not RESULT_OK, is reported as a feedback
        // error.
        if (30 == requestCode && Activity.RESULT_OK == resultCode) {
            mResp.setSuccess(true);
        } else {
            mResp.setSuccess(false);
            mResp.setError(AndroidUtils.s(R.string.check_in_feedback_error));
        }
        mResp.setData(jsonObject);
        mResp.onResult();
        return false;
    }

}
