/*
 * Handles a JavaScript bridge request to pick organisations and returns them as an "orgs" array.
 * dispose only launches DepartmentSelectActivity, with a flag marking this bridge as the caller.
 * onActivityResult sends the matching request code to selectOrgsBack. That method reads the
 * selected OrgInfo list from the "intent_select_dept_list" extra and builds one object per
 * department with orgId, personCount and orgName. The reply goes out through mResp.onSuccess, and
 * a non-OK result becomes onFail with the cancel message.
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
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择组织
 *
 */
public class SelectOrgsOperation extends BaseJsOperation implements IJsActResult {

    public SelectOrgsOperation(Activity context) {
        super(context);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse respose) throws Exception {
        JSONObject json = request.getParams();
        // Async is set only when the picker is opened; the error path below answers directly.
        if (json == null) {
            respose.setSuccess(false);
            respose.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            respose.setAsyncCallback(true);
            boolean ismults = json.optBoolean("isMulti");
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_multiple_choice", ismults);
            // This flag is set here but not in SelectOrgOperation, which opens the same activity
            // with the same multi-choice key; the two are told apart by request code and read
            // different result extras.
            bundle.putBoolean("intent_is_from_selectorgs_bridge", true);
            ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, DepartmentSelectActivity.class, bundle, JsRequestConstants.REQ_SELECTORGS_BACK);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQ_SELECTORGS_BACK is handled, and false is returned for every request code.
        switch (requestCode) {
            case JsRequestConstants.REQ_SELECTORGS_BACK:
                selectOrgsBack(resultCode, data);
                break;
        }
        return false;
    }

    private void selectOrgsBack(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<OrgInfo> seletedDepartment = (ArrayList<OrgInfo>) data
                    .getSerializableExtra("intent_select_dept_list");
            // A confirmed pick of no department answers an empty "orgs" array.
            JSONObject jsonObject = new JSONObject();
            JSONArray orgsArr = new JSONArray();
            if (seletedDepartment != null && !seletedDepartment.isEmpty()) {

                for (OrgInfo minfo : seletedDepartment) {
                    try {
                        String orgId = minfo.getId();//组织Id
                        // A null personCount is sent as an empty string so that key is always
                        // present, whereas a null orgId or orgName leaves that key out, because
                        // JSONObject.put with a null value removes the key.
                        String personCount = "";
                        if(minfo.personCount != null) {
                            personCount = minfo.personCount;
                        }
                        String orgName = minfo.name;//组织名称
                        JSONObject jo = new JSONObject();
                        jo.put("orgId", orgId);
                        jo.put("personCount", personCount);
                        jo.put("orgName", orgName);
                        orgsArr.put(jo);

                    } catch (JSONException e) {
                        // A JSON failure on one department is only printed and that department is
                        // skipped; the others are still added.
                        e.printStackTrace();
                    }
                }

            }

            try {
                // For one department "d1" with a null personCount, the reply is
                // {"orgs":[{"orgId":"d1","personCount":"","orgName":…}]}.
                jsonObject.put("orgs",orgsArr);
                mResp.onSuccess(jsonObject);
            } catch (JSONException e) {
                mResp.onFail(e.getMessage());
            }
        } else {
            mResp.onFail(AndroidUtils.s(R.string.user_cancel));
        }
    }
}
