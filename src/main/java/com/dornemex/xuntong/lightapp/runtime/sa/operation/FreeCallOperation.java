/*
 * Starts a free call to the person named by a JS openId. An id ending in OUTER_ENDING is looked up
 * in the local person store and answered without a network call; any other id is resolved on the
 * server, with the response marked async and completed in the callback. Both paths need the
 * person's defaultPhone: a missing phone gives error code 11902, an unknown local person 11901,
 * and a failed server lookup only an error text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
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

public class FreeCallOperation extends BaseJsOperation {

    public FreeCallOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        final JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        // A missing key gives an empty string, which the blank check rejects.
        String openId = params.optString("openId");
        if (StringUtils.isStickBlank(openId)) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        if (openId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {

            // Local lookup only: resp is filled before dispose returns, and onResult is not called
            // on this path.
            PersonDetail pd = XTPersonDataHelper.getInstance().getPersonDetail(openId);
            if (pd != null) {
                if (!TextUtils.isEmpty(pd.defaultPhone)) {
                    FreeCallWaitingActivity.actionCallingFree(mActivity, pd.defaultPhone, pd.id);
                } else {
                    resp.setSuccess(false);
                    resp.setErrorCode(11902);//该联系人没有默认电话
                    resp.setError(AndroidUtils.s(R.string.js_bridge_6));
                }
            } else {
                resp.setSuccess(false);
                resp.setErrorCode(11901); //应用内找不到该联系人
                resp.setError(AndroidUtils.s(R.string.js_bridge_7));
            }

        } else {
            GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
            request.setOId(openId);
            // Authorised with the shared open token held by HttpRemoter.
            request.setToken(HttpRemoter.openToken);

            // The server result is written to resp only after dispose has returned; only an OK
            // result starts a call.
            resp.setAsyncCallback(true);
            NetInterface.doSimpleHttpRemoter(request, new GetPersonsByOidsResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    // If the page is finishing, the callback returns before onResult, so nothing
                    // is written back.
                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                        return;
                    }

                    if (result.isOk()) {
                        GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) result;
                        PersonDetail detail = response.getPersonDetail();
                        // A null detail is treated the same as a missing phone, giving 11902.
                        if (detail == null || TextUtils.isEmpty(detail.defaultPhone)) {
                            resp.setSuccess(false);
                            resp.setErrorCode(11902);//该联系人没有默认电话
                            resp.setError(AndroidUtils.s(R.string.js_bridge_6));
                        } else {
                            FreeCallWaitingActivity.actionCallingFree(mActivity, detail.defaultPhone, detail.id);
                        }
                    } else {
                        // Unlike the local path, a server failure sets no error code, only the
                        // js_bridge_7 text.
                        resp.setSuccess(false);
                        resp.setError(AndroidUtils.s(R.string.js_bridge_7));
                    }
                    // Sends whatever resp holds for every outcome except a finishing activity.
                    resp.onResult();
                }
            });
        }
    }
}
