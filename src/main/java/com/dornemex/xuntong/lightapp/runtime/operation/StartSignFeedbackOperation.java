/*
 * Opens the check-in feedback screen for a sign record and tells the page whether feedback was
 * submitted. handleProcess reads feedbackType, signId and a comma-separated
 * exceptionFeedbackReason, then starts MobileCheckInFeedbackActivity with REQUEST_CODE 20.
 * onActivityResult answers with a JSON object that holds the request's callback id.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StartSignFeedbackOperation extends BaseOperation {
    private final int REQUEST_CODE = 20;

    public StartSignFeedbackOperation(LightAppActivity activity) {
        super(activity);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            String feedbackType = json.optString("feedbackType");
            String signId = json.optString("signId");
            String exceptionFeedbackReason = json.optString("exceptionFeedbackReason");
            ArrayList<String> tags = new ArrayList<>();
            // For example, "late,forgot" gives tags [late, forgot], and "late," gives [late]
            // because split drops trailing empty strings. An empty reason leaves the list empty.
            if (exceptionFeedbackReason != null && !exceptionFeedbackReason.isEmpty()) {
                String[] tagArray = exceptionFeedbackReason.split(",");
                tags.addAll(Arrays.asList(tagArray));
            }
            MobileCheckInFeedbackActivity.start(mActivity, signId, feedbackType, tags, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callBackId",mReq.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any other request code or result code counts as a failure and returns the
        // check_in_feedback_error message.
        if (REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            mResp.setSuccess(true);
        } else {
            mResp.setSuccess(false);
            mResp.setError(AndroidUtils.s(R.string.check_in_feedback_error));
        }
        callBackByData(jsonObject, mReq, mResp, true);
    }
}
