/*
 * Resolves a JS "action" to a light app that can handle it, then opens that app. dispose checks
 * the host interface and params, registers this object as the callback of a new
 * LightAppUndertakeModel, and asks for the handlers of the action. One handler leads straight to a
 * URL request. Several handlers show a picker dialog first, and none ends in failure. The
 * callbacks answer through mResp, and on URL success the app opens in a web view.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.ui.model.LightAppUndertakeModel;
import com.melvenix.android.ui.view.LightAppActionDialog;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;

import org.json.JSONObject;

public class StartLightAppOperation extends BaseJsOperation implements
        LightAppUndertakeModel.ICallback {

    /**
     * Per-request state is kept on the instance because the model answers through callbacks. A
     * second dispose on the same instance overwrites it.
     */
    private String action;
    private String sn;
    private String extras;
    private LightAppUndertakeModel mLightAppUndertakeModel;
    /**
     * Set when a handler is chosen, and read in onGetUndertakeUrlSuccess to fill the XtMenu.
     */
    private String mSelectedAppId;
    private String mSelectedAppName;

    public StartLightAppOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        // The host must pass an IActivityOperation in args. It supplies the current app id for the
        // lookup.
        IActivityOperation iActivityOperation = getImplFromArgs(IActivityOperation.class);
        if (iActivityOperation == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.s(R.string.not_support_use_by_i_webview_titlebar));
        }

        final JSONObject jsonObject = req.getParams();
        // Every failure in this class uses error code 1, and success uses 0.
        if (jsonObject == null) {
            resp.setSuccess(false);
            resp.setError(AndroidUtils.s(R.string.js_bridge_2));
            resp.setErrorCode(1);
            mResp.onResult();
        } else {
            action = jsonObject.optString("action");
            sn = jsonObject.optString("sn");
            extras = jsonObject.optString("extras");

            // A fresh model is created per call, with this object registered as its callback.
            mLightAppUndertakeModel = new LightAppUndertakeModel();
            mLightAppUndertakeModel.register(this);
            if (TextUtils.isEmpty(action)) {
                resp.setSuccess(false);
                resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                resp.setErrorCode(1);
                mResp.onResult();
            } else {
                // The lookup is asynchronous, and its answer arrives in
                // onGetActionUndertakeSuccess or onGetActionUndertakeFail.
                mLightAppUndertakeModel.getActionUndertakes(action, Me.get().open_eid, iActivityOperation.getAppId());
            }
        }
    }

    @Override
    public void onGetActionUndertakeSuccess(final GetActionUnderTakerParams params) {
        // With exactly one handler no dialog is shown. Element 0's appId and extras are passed on
        // together with the request's sn.
        if (params.undertakers != null && params.undertakers.size() == 1) {
            GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(0);
            mSelectedAppId = underTaker.appId;
            mSelectedAppName = underTaker.name;
            mLightAppUndertakeModel.getUndertakeUrl(underTaker.appId, sn, underTaker.extras);

        } else if (params.undertakers != null && params.undertakers.size() > 1) {
            // The dialog is given params.undertakers, so the clicked position indexes that same
            // list.
            final LightAppActionDialog dialog = new LightAppActionDialog(mActivity);
            dialog.show();
            dialog.setData(params.undertakers);
            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    GetActionUnderTakerParams.UnderTaker underTaker = params.undertakers.get(position);
                    mSelectedAppId = underTaker.appId;
                    mSelectedAppName = underTaker.name;
                    mLightAppUndertakeModel.getUndertakeUrl(underTaker.appId, sn, underTaker.extras);
                }
            });
            dialog.show();

        } else {
            // A null or empty handler list is reported as get_app_list_error.
            mResp.setSuccess(false);
            mResp.setError(AndroidUtils.s(R.string.get_app_list_error));
            mResp.setErrorCode(1);
            mResp.onResult();
        }
    }

    @Override
    public void onGetActionUndertakeFail() {
        mResp.setSuccess(false);
        mResp.setError(AndroidUtils.s(R.string.get_light_app_info_error));
        mResp.setErrorCode(1);
        mResp.onResult();
    }

    @Override
    public void onGetUndertakeUrlSuccess(String url, String isPublicApp) {
        // Success is reported before the web view opens. The URL is passed both directly and
        // inside the XtMenu.
        mResp.setSuccess(true);
        mResp.setError("");
        mResp.setErrorCode(0);
        mResp.onResult();
        XtMenu xtmenu = new XtMenu();
        xtmenu.setAppid(mSelectedAppId);
        xtmenu.setName(mSelectedAppName);
        xtmenu.setUrl(url);
        LightAppJump.gotoNewsWebViewActivityWithTitleColor(mActivity, url, xtmenu, null, 0, null, null, null);
    }

    @Override
    public void onGetUndertakeUrlFail() {
        // Failing to get the handler's URL ends the request with get_light_app_address_error.
        mResp.setSuccess(false);
        mResp.setError(AndroidUtils.s(R.string.get_light_app_address_error));
        mResp.setErrorCode(1);
        mResp.onResult();

    }
}
