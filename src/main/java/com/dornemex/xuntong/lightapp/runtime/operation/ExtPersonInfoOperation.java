/*
 * Opens a person's profile for the openId given in a web request. An openId that ends with the
 * outer-account suffix goes straight to the profile screen. Any other openId is first looked up
 * over HTTP, and the returned detail decides the screen. With a wbUserId it opens a user-info
 * screen for that id; without one it opens the generic profile screen with the whole detail. Only
 * missing parameters or a blank openId set an error on the response; the other paths only start
 * screens.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.TeamPrefs;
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
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.galvonex.ui.activity.XTUserInfoFragmentNewActivity;

import org.json.JSONObject;

public class ExtPersonInfoOperation extends BaseOperation {
    /**
     * Same object as mActivity, kept as a plain Activity for the navigation helpers and the
     * finishing check.
     */
    private Activity activity;

    protected ExtPersonInfoOperation(LightAppActivity lightApp) {
        super(lightApp);
        this.activity = lightApp;
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req,
            LightAppNativeResponse resp) {
        remoteGetExtPersonInfo(req, resp);
    }

    /**
     * Returned results are ignored, including any from the profile screen that is started for a
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void remoteGetExtPersonInfo(final LightAppNativeRequest req, final LightAppNativeResponse resp) {
        JSONObject paramJson = req.getParams();
        if (paramJson == null) {
            resp.setSuccess(false);
            String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
            resp.setError(errorDescribe);
        } else {
            // optString gives an empty string when openId is absent, and the blank check below
            // turns that into an error.
            String oId = paramJson.optString("openId");
            if (!StringUtils.isStickBlank(oId)) {
                // Outer accounts skip the network lookup; the profile screen is started for a
                // result with request code -1.
                if (oId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                    ActivityIntentTools.gotoPersonInfoActivityForResult(activity, oId, -1);
                } else {
                    GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
                    request.setOId(oId);
                    // The lookup is authorized with the shared open token held by HttpRemoter.
                    request.setToken(HttpRemoter.openToken);
                    NetInterface.doSimpleHttpRemoter(request,new GetPersonsByOidsResponse(), new AsynCallback<Response>() {
                        @Override
                        public void callback(Response data) {
                            // The reply can arrive after the page's activity has started
                            // finishing, so it stops here rather than starting a screen from that
                            // activity.
                            if (ActivityUtils.isActivityFinishing(activity)) return;
                            // A failed lookup is dropped without changing the response.
                            if (data.isOk()) {
                                final GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) data;

                                PersonDetail personDetail = response.getPersonDetail();
                                String wbUserId = personDetail.wbUserId;
                                // With a wbUserId, a team preference picks between two user-info
                                // screens, and each gets the id with the outer suffix added.
                                // Without one, the whole person detail goes to the generic profile
                                // screen.
                                if (!StringUtils.isStickBlank(wbUserId)) {
                                    Intent intent = new Intent();
                                    if (TeamPrefs.isUseNewUserInfoActivity()) {
                                        intent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                                    }else {
                                        intent.setClass(activity, XTUserInfoFragmentActivity.class);
                                    }
                                    intent.putExtra("userId", wbUserId + MelvenixConfiguration.OUTER_ENDING);
                                    activity.startActivity(intent);
                                } else {
                                    ActivityIntentTools.gotoPersonInfoActivity(activity, personDetail);
                                }
                            }
                        }
                    });
                }
            } else {
                resp.setSuccess(false);
                String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
                resp.setError(errorDescribe);
            }
        }
    }
}
