/*
 * Handles the JS request that opens a URL. It reads url and title from the params and opens the
 * URL through LightAppJump.openOnlyUrlInWebView, then reports success. It reports error code 1
 * instead when the params are missing or the url is empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class LoadUrlOperation extends BaseJsOperation {

    public LoadUrlOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject jsonObject = req.getParams();
        if (null == jsonObject) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.onResult();
        } else {
            // optString returns an empty string for a missing key, so a missing title is passed on
            // as empty, while a missing url goes to the error branch.
            String title = jsonObject.optString("title");
            String url = jsonObject.optString("url");
            if (!TextUtils.isEmpty(url)) {
                LightAppJump.openOnlyUrlInWebView(mActivity, url, title);
                resp.setSuccess(true);
                resp.onResult();
            } else {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(1);
                resp.onResult();
            }
        }
    }
}
