/*
 * Opens a person's profile from a JS openId. An id ending in OUTER_ENDING goes straight to the
 * person info screen; any other id is first resolved on the server, and the returned detail
 * decides which profile screen opens. The response is only written to for missing params or a
 * blank openId; the navigation itself writes nothing to it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class ExtPersonInfoOperation extends BaseJsOperation {

    public ExtPersonInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        remoteGetExtPersonInfo(req, resp);
    }

    private void remoteGetExtPersonInfo(BaseJsRequest req, final BaseJsResponse resp) {
        final JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        // optString returns an empty string when the key is absent, so a missing openId falls to
        // the blank check below.
        String openId = params.optString("openId");

        if (StringUtils.isStickBlank(openId)) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        // Ids with this suffix are opened directly, without a server lookup.
        if (openId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            ActivityIntentTools.gotoPersonInfoActivityForResult(mActivity, openId, -1);
        } else {
            GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
            request.setOId(openId);
            // The request is authorised with the shared open token held by HttpRemoter.
            request.setToken(HttpRemoter.openToken);

            NetInterface.doSimpleHttpRemoter(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    // The reply can arrive after the page is closed; no screen is started from a
                    // finishing activity.
                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                        return;
                    }

                    // A failed lookup opens nothing.
                    if (result.isOk()) {
                        GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) result;
                        PersonDetail detail = response.getPersonDetail();
                        String wbUserId = detail.wbUserId;
                        // With a wbUserId, the user detail screen gets that id plus OUTER_ENDING;
                        // without one, the fetched PersonDetail itself is shown.
                        if (!StringUtils.isStickBlank(wbUserId)) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, XTUserInfoFragmentActivity.class);
                            intent.putExtra("userId", wbUserId + MelvenixConfiguration.OUTER_ENDING);
                            mActivity.startActivity(intent);
                        } else {
                            ActivityIntentTools.gotoPersonInfoActivity(mActivity, detail);
                        }
                    }
                }
            });
        }
    }
}
