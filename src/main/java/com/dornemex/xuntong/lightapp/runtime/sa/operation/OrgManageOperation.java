/*
 * Handles a JS bridge request by checking whether the signed-in user is an admin. Admins get the
 * organisation structure screen opened and a success reply; everyone else gets a failure with
 * error code 13501 and a permission message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.ui.activity.navorg.OrganStructureActivity;

/**
 * 组织管理
 *
 */
public class OrgManageOperation extends BaseJsOperation {

    public OrgManageOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // The reply is asynchronous, so the bridge waits for onResult. Both branches below call it.
        resp.setAsyncCallback(true);
        // No request parameters are read, so this admin check alone decides the outcome.
        if (Me.get().isAdmin()) {
            Intent intent = new Intent();
            // The boolean extra is set under the intent_is_editModel key for the started screen.
            intent.putExtra("intent_is_editModel", true);
            intent.setClass(mActivity, OrganStructureActivity.class);
            mActivity.startActivity(intent);
            // Success is reported as soon as the start is requested, not when that screen closes.
            resp.setSuccess(true);
            resp.onResult();

        } else {
            // 无管理员权限
            resp.setSuccess(false);
            resp.setErrorCode(13501);
            resp.setError(AndroidUtils.s(R.string.without_admin_permission));
            resp.onResult();
        }

    }

}
