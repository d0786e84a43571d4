/*
 * Looks up an app's details by the appId from a web request and, on success, opens the
 * app-activation screen with the returned portal model. The reply to the page is sent from the
 * model callbacks: success replies without data, and failure replies with the get-app error
 * message. The remaining callback methods have empty bodies.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import android.content.Intent;

import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.model.AppServiceLifeModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;

import org.json.JSONObject;

public class GotoOpenAppRangeOperation extends BaseOperation implements AppServiceLifeModel.ICallback, AppServiceLifeModel.IGetAppDetailCallback{
    /**
     * Each operation owns its model and registers itself as the listener in the constructor, so
     * getAppDetail results come back to this object.
     */
    private AppServiceLifeModel mAppServiceLifeModel = new AppServiceLifeModel();

    protected GotoOpenAppRangeOperation(LightAppActivity lightApp) {
        super(lightApp);
        mAppServiceLifeModel.register(this);
    }

    @Override
    protected void handleProcess(LightAppNativeRequest req, LightAppNativeResponse resp) {
        JSONObject paramJson = req.getParams();
        if (paramJson == null) {
            resp.setSuccess(false);
            String errorDescribe = AndroidUtils.s(R.string.js_bridge_2);
            resp.setError(errorDescribe);
            resp.setErrorCode(-1);
            callBackByData(null, req, resp, true);
        } else {
            // appId, which is an empty string when absent, is passed to the model, and the reply
            // waits for its callback.
            String appId = paramJson.optString("appId");
            int appType = paramJson.optInt("appType");
            String appName = paramJson.optString("appName");
            mAppServiceLifeModel.getAppDetail(appId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void isExpireByFeeAppSuccess(boolean isExpire, boolean isToAdmin, boolean isAppExpiredNoticed, int orderState, String startDate, String orderUrl) {
        
    }

    @Override
    public void isExpireByFeeAppFail() {
        
    }

    @Override
    public void toAdminByExpireAppSuccess() {
        
    }

    @Override
    public void toAdminByExpireAppFail() {
        
    }

    @Override
    public void getLastDayByEidAndAppIdSuccess(int lastDay) {
        
    }

    @Override
    public void getLastDayByEidAndAppIdFail() {
        
    }

    @Override
    public void getAppDetailSuccess(PortalModel portal) {
        // The screen is started before the reply. The reply has null data and the error flag set
        // to true, so callBackByData sends it as the success set below.
        Intent intent = new Intent();
        intent.putExtra("extra_app_portal", portal);
        intent.putExtra("extra_app_category", "");
        intent.setClass(mActivity, DredgeAppActivity.class);
        mActivity.startActivity(intent);
        mResp.setSuccess(true);
        mResp.setError("");
        mResp.setErrorCode(-1);
        callBackByData(null, mReq, mResp, true);
    }

    @Override
    public void getAppDetailFail() {
        // Uses the app-detail error string instead of the shared default message used in the other
        // failure replies.
        mResp.setSuccess(false);
        String errorDescribe = AndroidUtils.s(R.string.get_app_error);
        mResp.setError(errorDescribe);
        mResp.setErrorCode(-1);
        callBackByData(null, mReq, mResp, true);
    }
}
