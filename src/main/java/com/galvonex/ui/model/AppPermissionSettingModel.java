/*
 * Network calls for app permission settings. Each method builds one request object, copies its
 * arguments onto it and passes it to the NetManager singleton. Results come back only through the
 * given Response.Listener, because every method returns void. The model keeps no state between
 * calls.
 */
package com.galvonex.ui.model;

import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.AppAuthTypeListRequest;
import com.galvonex.request.AppPersonAuthListReq;
import com.galvonex.request.AppPersonAuthUpdateReq;
import com.galvonex.request.AppStepUpdateReq;

import java.util.List;

public class AppPermissionSettingModel {

    /**
     * The model has no fields to set, so the constructor does nothing.
     */
    public AppPermissionSettingModel() {
    }

    /**
     * Takes no input besides the listener, so the request is sent exactly as its constructor
     * builds it.
     */
    public void getAuthTypeList(Response.Listener<List<AppAuthTypeListRequest.AuthType>> listener) {
        AppAuthTypeListRequest request = new AppAuthTypeListRequest(listener);
        NetManager.getInstance().sendRequest(request);
    }

    public void getPersonAuthList(String oid, String openToken, String type, String eid, Response.Listener<List<AppPersonAuthListReq.PersonAuth>> listener) {
        AppPersonAuthListReq req = new AppPersonAuthListReq(listener);
        req.setOid(oid);
        req.setOpenToken(openToken);
        req.setType(type);
        req.setEid(eid);
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * Sends the whole step list in one request rather than one request per step.
     */
    public void stepUpdate(String usrId, List<AppStepUpdateReq.StepData> stepDataList, Response.Listener<String> listener) {
        AppStepUpdateReq req = new AppStepUpdateReq(listener);
        req.setUserId(usrId);
        req.setData(stepDataList);
        NetManager.getInstance().sendRequest(req);
    }

    /**
     * The type and status ints are passed through unchanged, so their codes are the caller's to
     * choose.
     */
    public void personAuthUpdate(String oid, String appId, String eid,int type, int status, Response.Listener<Object> listener) {
        AppPersonAuthUpdateReq req = new AppPersonAuthUpdateReq(listener);
        req.setOid(oid);
        req.setAppId(appId);
        req.setEid(eid);
        req.setType(type);
        req.setStatus(status);
        NetManager.getInstance().sendRequest(req);
    }
}
