/*
 * Handles a JavaScript bridge request to pick departments. dispose checks the parameters and opens
 * DepartmentSelectActivity for a result. onActivityResult later sends the matching request code to
 * selectOrgResult. That method reports an object whose "orgids" array holds department ids, taken
 * from the returned OrgInfo list when it is non-empty, else from the single "department_id" extra,
 * else left empty. A result code other than RESULT_OK is reported through mResp as a user
 * cancellation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrgOperation extends BaseJsOperation implements IJsActResult {
    public SelectOrgOperation(Activity context) {
        super(context);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        // Without a params object the request fails at once and no picker is opened, so no later
        // result is expected for it.
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            // Marks the response as answered later, from selectOrgResult, rather than when dispose
            // returns.
            resp.setAsyncCallback(true);
            // optBoolean yields false when "isMulti" is absent, so the picker then opens in
            // single-choice mode.
            boolean isMult =json.optBoolean("isMulti");
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_multiple_choice",isMult);
            ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, DepartmentSelectActivity.class,bundle,JsRequestConstants.REQ_DEPARTMENT_FROM);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQ_DEPARTMENT_FROM is handled; any other request code is ignored, and false is
        // returned in every case.
        switch (requestCode) {
            case JsRequestConstants.REQ_DEPARTMENT_FROM:
                selectOrgResult(resultCode,data);
                break;
        }
        return false;
    }

    private void selectOrgResult(int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<OrgInfo> seletedDepartment = (ArrayList<OrgInfo>) data
                    .getSerializableExtra("department_names_list");
            String department_id = data.getStringExtra("department_id");
            String department_name = data.getStringExtra("department_name");
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            // The list takes priority over the single id: a list with departments "a" and "b"
            // yields ["a","b"] even if department_id is also set, and entries whose id
            // isStickBlank rejects are skipped.
            if (seletedDepartment != null && !seletedDepartment.isEmpty()) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                for (OrgInfo minfo : seletedDepartment) {
                    String dept_id = minfo.id;
                    if (!StringUtils.isStickBlank(dept_id)) {
                        jsonArray.put(dept_id);
                    }
                }
            } else if (!StringUtils.isStickBlank(department_id)) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                jsonArray.put(department_id);
            } else {
                // A confirmed pick with neither a list nor an id still succeeds, with an empty
                // "orgids" array.
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
            }
            if (jsonArray != null && jsonObject != null) {
                try {
                    jsonObject.put("orgids",jsonArray);
                    mResp.setData(jsonObject);
                    mResp.setSuccess(true);
                    mResp.onResult();
                } catch (JSONException e) {
                    // A failure to put the array is still answered, as a failed result, so the
                    // pending async call is completed.
                    mResp.fail(e.getMessage());
                    mResp.onResult();
                }
            }
        } else {
            // Any result code other than RESULT_OK, including RESULT_CANCELED from the back
            // button, ends the call as a failure with the cancel message.
            mResp.fail(AndroidUtils.s(R.string.user_cancel));
            mResp.onResult();
        }
    }
}
