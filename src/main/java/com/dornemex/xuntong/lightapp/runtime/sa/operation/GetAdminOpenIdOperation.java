/*
 * Fetches the admin open ids for the current network from the server and returns them to JS as
 * adminOpenIds. dispose builds the request with the network id from UserPrefs and marks the
 * response async. In the callback each outcome ends in a call to onResult unless the activity is
 * finishing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.GetAdminOpenIdRequest;
import com.dornemex.emp.net.message.mcloud.GetAdminOpenIdResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class GetAdminOpenIdOperation extends BaseJsOperation {

    public GetAdminOpenIdOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        GetAdminOpenIdRequest getAdminOpenIdRequest = new GetAdminOpenIdRequest();
        getAdminOpenIdRequest.eid = UserPrefs.getNetworkId();

        resp.setAsyncCallback(true);
        NetInterface.doSimpleHttpRemoter(getAdminOpenIdRequest, new GetAdminOpenIdResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                try {
                    // Checked inside the try; returning here leaves the JS call unanswered.
                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                        return;
                    }

                    // A failed request is answered with the js_bridge_9 text before any cast of
                    // the result.
                    if (!result.isOk()) {
                        resp.setSuccess(false);
                        resp.setError(AndroidUtils.s(R.string.js_bridge_9));
                        resp.onResult();
                        return;
                    }

                    GetAdminOpenIdResponse response = (GetAdminOpenIdResponse) result;

                    // A successful reply with blank adminOpenIds still fails, with the
                    // js_bridge_10 text.
                    if (StringUtils.isStickBlank(response.adminOpenIds)) {
                        resp.setSuccess(false);
                        resp.setError(AndroidUtils.s(R.string.js_bridge_10));
                        resp.onResult();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    // The value is passed on unchanged, as the server sent it.
                    jsonObject.put("adminOpenIds", response.adminOpenIds);
                    resp.setSuccess(true);
                    resp.setData(jsonObject);
                    resp.onResult();
                } catch (Exception e) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                    resp.onResult();
                }
            }
        });
    }
}
