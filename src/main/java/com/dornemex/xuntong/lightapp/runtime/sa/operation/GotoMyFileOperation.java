/*
 * Opens the user's file screen for the tag given in the request, through LightAppJump. A null
 * params object is treated like an empty tag.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 前往我的文件
 */
public class GotoMyFileOperation extends BaseJsOperation {

    public GotoMyFileOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject json = req.getParams();

        String tag = json != null ? json.optString("tag") : "";
        // A blank tag sets an error and calls onResult, but success is not set to false here.
        if (StringUtils.isStickBlank(tag)) {
            resp.setError(AndroidUtils.s(R.string.params_empty));
            resp.onResult();
            return;
        }

        // On this path no data is set and onResult is not called.
        LightAppJump.gotoMyFile(mActivity, tag);
    }
}
