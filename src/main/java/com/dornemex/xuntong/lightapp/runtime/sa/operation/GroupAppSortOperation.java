/*
 * Opens the chat-app sorting screen for a group and reports back when that screen closes. dispose
 * reads groupId, groupType and groupRange, picks ChatAppSortActivity on Honeycomb and later or the
 * compat activity otherwise, and starts it for result with REQ_GROUP_APP_SORT. The result comes
 * back through onActivityResult from IJsActResult and is answered through the inherited mResp:
 * RESULT_OK gives success with an empty JSON object, and any other code gives failure with error
 * code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.activity.ChatAppSortActivityCompat;

import org.json.JSONObject;

/**
 * 聊天应用排序
 */
public class GroupAppSortOperation extends BaseJsOperation implements IJsActResult {
    public GroupAppSortOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        // With null params an error is set, but onResult is not called and the response is not yet
        // marked asynchronous.
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        resp.setAsyncCallback(true);

        String groupId = json.optString("groupId");
        String groupType = json.optString("groupType");
        String groupRange = json.optString("groupRange");

        Intent intent;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent = new Intent(mActivity, ChatAppSortActivity.class);
        } else {
            intent = new Intent(mActivity, ChatAppSortActivityCompat.class);
        }

        // The extra keys defined on ChatAppSortActivity are used whichever of the two activities
        // was chosen.
        intent.putExtra(ChatAppSortActivity.SORT_GROUPID, groupId);
        intent.putExtra(ChatAppSortActivity.SORT_GROUP_RANGE, groupRange);
        intent.putExtra(ChatAppSortActivity.SORT_GROUP_TYPE, groupType);
        mActivity.startActivityForResult(intent, JsRequestConstants.REQ_GROUP_APP_SORT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored here.
        if (requestCode == JsRequestConstants.REQ_GROUP_APP_SORT) {
            groupAppSortResult(resultCode, data);
        }

        // Returns false on every path, including after handling its own request code.
        return false;
    }

    private void groupAppSortResult(int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            // An empty object: the sorted order itself is not passed back to the caller.
            JSONObject result = new JSONObject();

            mResp.setData(result);
            mResp.setSuccess(true);
            mResp.onResult();
        } else {
            mResp.setSuccess(false);
            mResp.setErrorCode(1);
            mResp.onResult();
        }
    }
}
