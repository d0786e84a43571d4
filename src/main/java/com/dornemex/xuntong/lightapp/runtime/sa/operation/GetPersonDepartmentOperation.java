/*
 * Looks up the signed-in user's own record on the server and answers the bridge request with its
 * organisation id, department and full department path. dispose builds a PersonsByIdsRequest for
 * Me's id, marks the response asynchronous and sends the request through NetInterface; the
 * callback finishes the response on every path except when the activity is finishing. A failed
 * request, an empty result or a null first entry all produce the same error text, while any
 * exception thrown while building the answer gives a parameter-parse error instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取个人组织、部门信息
 */
public class GetPersonDepartmentOperation extends BaseJsOperation {

    public GetPersonDepartmentOperation(Activity ctx) {
        super(ctx);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp) throws Exception {

        PersonsByIdsRequest request = new PersonsByIdsRequest();
        // The request carries a JSON array string holding a single id; for an id of abc, ids
        // becomes ["abc"].
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(Me.get().id);
        JSONArray idArray = new JSONArray(ids);
        request.ids = idArray.toString();

        // Set before the call is sent, because the answer is delivered only from the callback
        // below through onResult.
        resp.setAsyncCallback(true);
        
        NetInterface.doSimpleHttpRemoter(request, new PersonsByIdsResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                try {
                    // When the activity is finishing, the callback returns without calling
                    // onResult, so the request gets no answer.
                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                        return;
                    }

                    if (!r.isOk()) {
                        resp.setSuccess(false);
                        resp.setError(AndroidUtils.s(R.string.js_bridge_9));
                        resp.onResult();
                    } else {
                        PersonsByIdsResponse response = (PersonsByIdsResponse) r;
                        if (response.personInfos == null || response.personInfos.isEmpty()) {
                            resp.setSuccess(false);
                            resp.setError(AndroidUtils.s(R.string.js_bridge_9));
                            resp.onResult();
                        } else {
                            // Only the first person is read, since the request asked for a single
                            // id.
                            PersonInfo info = response.personInfos.get(0);
                            if (info == null) {
                                resp.setSuccess(false);
                                resp.setError(AndroidUtils.s(R.string.js_bridge_9));
                                resp.onResult();
                            } else {
                                JSONObject object = new JSONObject();
                                object.put("orgId", info.orgId);
                                object.put("department", info.department);
                                object.put("fulldepartment", info.fulldepartment);

                                resp.setData(object);
                                resp.onResult();
                            }
                        }
                    }
                } catch (Exception e) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.analyse_params_error));
                    resp.onResult();
                }
            }
        });

    }
}
