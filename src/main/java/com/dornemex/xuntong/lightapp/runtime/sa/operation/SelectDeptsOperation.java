/*
 * Lets a page pick departments. dispose turns "isMulti", "blacklist" and "whitelist" into a Bundle
 * and starts DepartmentSelectActivity for result, and onActivityResult routes the matching request
 * code to selectDeptsResult. That method builds orgId/name objects from the returned department
 * list, or from a single id and name when the list is empty. It then appends the returned
 * whitelist ids and answers with the array under "persons". JSON errors raised while building are
 * caught in onActivityResult and reported as a failure.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选部门处理类
 */
public class SelectDeptsOperation extends BaseJsOperation implements IJsActResult {

    public SelectDeptsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // 1.解析请求信息
        JSONObject json = req.getParams();

        // 2.执行选部门操作
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        } else {
            // Only the non-null path is asynchronous; the null-params error above is set without
            // it.
            resp.setAsyncCallback(true);
            boolean isMult = json.optBoolean("isMulti");

            // Blank ids are dropped from both lists, and a missing or non-array key leaves that
            // list null.
            JSONArray ja = json.optJSONArray("blacklist");
            ArrayList<String> blacklist = null;
            ArrayList<String> whitelist = null;
            if (ja != null) {
                blacklist = new ArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    String value = ja.optString(i);
                    if (!StringUtils.isStickBlank(value)) {
                        blacklist.add(value);
                    }
                }
            }
            ja = json.optJSONArray("whitelist");
            if (ja != null) {
                whitelist = new ArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    String value = ja.optString(i);
                    if (!StringUtils.isStickBlank(value)) {
                        whitelist.add(value);
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_multiple_choice", isMult);
            // Empty lists are left out of the bundle, so an all-blank list is sent the same way as
            // an absent one.
            if (blacklist != null && !blacklist.isEmpty()) {
                bundle.putStringArrayList("extra_blacklist_lightapp", blacklist);
            }
            if (whitelist != null && !whitelist.isEmpty()) {
                bundle.putStringArrayList("extra_whitelist_lightapp", whitelist);
            }

            ActivityIntentTools.gotoActivityForResultWithBundle(mActivity, DepartmentSelectActivity.class, bundle, JsRequestConstants.REQ_DEPARTMENT_FROM_BLACK);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == JsRequestConstants.REQ_DEPARTMENT_FROM_BLACK) {
            //选部门结果回调
            try {
                selectDeptsResult(resultCode, data);
            } catch (JSONException ex) {
                mResp.fail(ex.getMessage());
                mResp.onResult();
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void selectDeptsResult(int resultCode, Intent data) throws JSONException {
        if (resultCode == Activity.RESULT_OK) {
            // The picker's choice is read either as an OrgInfo list or as a single department id
            // and name. The whitelist is read back under the same key it was sent with.
            ArrayList<OrgInfo> orgList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            ArrayList<String> whiteList = (ArrayList<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            String department_id = data.getStringExtra("department_id");
            String department_name = data.getStringExtra("department_name");

            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            // For example, a list with ids "a" and " " yields one entry with orgId "a", because
            // the blank id is skipped. An empty or missing list falls back to department_id, which
            // is used only when it is not blank.
            if (orgList != null && !orgList.isEmpty()) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                for (OrgInfo info : orgList) {
                    if (!StringUtils.isStickBlank(info.id)) {
                        JSONObject jo = new JSONObject();
                        jo.put("orgId", info.id);
                        jo.put("name", info.name);
                        jsonArray.put(jo);
                    }
                }
            } else {
                if (!StringUtils.isStickBlank(department_id)) {
                    jsonObject = new JSONObject();
                    JSONObject jo = new JSONObject();
                    jo.put("orgId", department_id);
                    jo.put("name", department_name);
                    jsonArray = new JSONArray();
                    jsonArray.put(jo);
                }
            }

            // Returned whitelist ids are appended after any picked departments as orgId-only
            // objects without a name. Ids that appear in both sources are added twice.
            if (whiteList != null && !whiteList.isEmpty()) {
                if (jsonArray == null) {
                    jsonArray = new JSONArray();
                }

                for (String info : whiteList) {
                    if (!StringUtils.isStickBlank(info)) {
                        JSONObject jo = new JSONObject();
                        jo.put("orgId", info);
                        jsonArray.put(jo);
                    }
                }
            }
            // Data is always sent; with nothing selected the array is empty. The array goes under
            // the key "persons".
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            jsonObject.put("persons", jsonArray);
            mResp.setData(jsonObject);
            mResp.setSuccess(true);
            mResp.onResult();
        } else {
            // Any result code other than RESULT_OK fails with the localized user-cancel text.
            mResp.fail(AndroidUtils.s(R.string.user_cancel));
            mResp.onResult();
        }
    }
}
