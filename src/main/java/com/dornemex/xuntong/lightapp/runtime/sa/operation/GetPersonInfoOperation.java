/*
 * Answers a bridge request synchronously with a JSON profile of the current user, built from Me
 * and UserPrefs. The email is always written; every other key is added only when its value is
 * non-empty, so callers must treat those keys as optional.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 获取个人信息
 */
public class GetPersonInfoOperation extends BaseJsOperation {

    public GetPersonInfoOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        resp.setSuccess(true);

        JSONObject object = new JSONObject();
        object.put("email", Me.get().email);
        // The open_* fields and oId are tested with length(), so a value of "" leaves its key out.
        // For example, an empty open_name produces no "name" key.
        if (Me.get().open_eid.length() > 0) {
            object.put("eid", Me.get().open_eid);
        }

        if (Me.get().open_bizId.length() > 0) {
            object.put("bizId", Me.get().open_bizId);
        }

        if (Me.get().open_name.length() > 0) {
            object.put("name", Me.get().open_name);
        }

        if (Me.get().open_photoUrl.length() > 0) {
            object.put("photoUrl", Me.get().open_photoUrl);
        }

        if (Me.get().open_gender.length() > 0) {
            object.put("gender", Me.get().open_gender);
        }

        if (Me.get().oId.length() > 0) {
            object.put("openId", Me.get().oId);
        }

        // TextUtils.isEmpty treats null and "" alike. Each UserPrefs value is read twice, once for
        // the test and once for the value.
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            object.put("wbnetworkid", UserPrefs.getNetworkId());
        }

        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            object.put("wbuserid", UserPrefs.getWbUserId());
        }

        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            object.put("companyName", Me.get().getCurrentCompanyName());
        }

        resp.setData(object);
    }
}
