/*
 * Opens a one-to-one chat with the user id given in the request. The id is looked up in the local
 * person store; if it is found, ChatActivity starts with the person's id, the PersonDetail itself,
 * name, opened flag and default phone. A null params object, a blank userId or an unknown person
 * sets success false with an error text, and no path in this method calls onResult.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

/**
 * 前往聊天
 */
public class GotoChatOperation extends BaseJsOperation {

    public GotoChatOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        String userId = json.optString("userId");
        if(StringUtils.isStickBlank(userId)){
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        // Only persons already in the local store can be opened; no server lookup is made here.
        PersonDetail item = XTPersonDataHelper.getInstance().getPersonDetail(userId);
        if (item != null) {
            gotoChatActivity(item, null);
        } else {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_3));
        }
    }

    /**
     * draft is added as an extra only when it is not blank; dispose passes null, so no draft is
     * sent from this path.
     */
    private void gotoChatActivity(final PersonDetail item, String draft) {
        Intent intent = new Intent();
        intent.putExtra("userId", item.id);
        intent.putExtra("header", item);
        intent.putExtra("title", item.name);
        intent.putExtra("hasOpened", item.hasOpened());
        intent.putExtra("defaultPhone",item.defaultPhone);
        if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(draft)) {
            intent.putExtra("draft", draft);
        }
        intent.setClass(mActivity, ChatActivity.class);
        // With CLEAR_TOP, an existing ChatActivity in the task is brought forward and the
        // activities above it are removed, instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
    }
}
