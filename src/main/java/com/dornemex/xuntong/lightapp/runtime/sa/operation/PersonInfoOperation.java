/*
 * Opens a person's profile screen for the openId sent by a JS bridge call. Ids ending in the
 * configured OUTER_ENDING suffix open the profile activity directly by id. Other ids are first
 * resolved to a PersonDetail through a GetPersonsByOidsRequest, and the screen opens from the
 * network callback. Only the missing-params and blank-id cases write a failure to the response;
 * the network path writes nothing to it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.config.MelvenixConfiguration;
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

/**
 * 查看人员详情
 *
 */
public class PersonInfoOperation extends BaseJsOperation {
    public PersonInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(BaseJsRequest request, BaseJsResponse response)
            throws Exception {
        JSONObject json = request.getParams();
        if (json == null) {
            response.setSuccess(false);
            response.setError(AndroidUtils.s(R.string.js_bridge_2));
            return;
        }

        // optString returns an empty string for an absent key, so a missing openId falls into the
        // blank branch at the bottom.
        String oId = json.optString("openId");
        if (!StringUtils.isStickBlank(oId)) {
            if (oId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                // Ids with this suffix skip the server lookup entirely.
                ActivityIntentTools.gotoPersonInfoActivityForResult(mActivity, oId, -1);
            } else {
                GetPersonsByOidsRequest req = new GetPersonsByOidsRequest();
                req.setOId(oId);
                // The lookup is authenticated with the static open token held by HttpRemoter.
                req.setToken(HttpRemoter.openToken);
                NetInterface.doSimpleHttpRemoter(req,
                        new GetPersonsByOidsResponse(),
                        new AsynCallback<Response>() {
                            @Override
                            public void callback(Response r) {
                                // The reply can arrive after the page's activity has started
                                // finishing; in that case no new screen is started from it.
                                if (ActivityUtils.isActivityFinishing(mActivity)) {
                                    return;
                                }

                                // A failed lookup ends here with no screen opened.
                                if (r.isOk()) {
                                    GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) r;
                                    PersonDetail detail = response.getPersonDetail();
                                    ActivityIntentTools.gotoPersonInfoActivity(mActivity, detail);
                                }
                            }
                        });
            }
        } else {
            response.setSuccess(false);
            response.setError(AndroidUtils.s(R.string.js_bridge_2));
        }
    }

}
