/*
 * Opens the file preview screen for a JS request by building a JSFileInfo from the params,
 * converting it with toKdDocInfo, and starting FilePreviewActivity. Missing params, or params that
 * yield no JSFileInfo, end with the js_bridge_2 error instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class ShowFileOperation extends BaseJsOperation {

    public ShowFileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        final JSONObject jsonObject = req.getParams();
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }
        // A null result means the params could not describe a file, and it is reported with the
        // same error as missing params.
        JSFileInfo info = JSFileInfo.constructFromJson(jsonObject);
        if (info != null) {
            //跳转文件预览界面
            Intent intent = new Intent(mActivity, FilePreviewActivity.class);
            intent.putExtra("previewfile", info.toKdDocInfo());
            // The "fromwherekey" extra tags the preview as opened from JS.
            intent.putExtra("fromwherekey", "fromjs");
            mActivity.startActivity(intent);
        } else {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
        }
    }
}
