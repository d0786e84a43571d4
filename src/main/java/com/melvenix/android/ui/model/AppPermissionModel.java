/*
 * Sends app-permission requests and reports each result to ICallback clients. The requests set and
 * read who may use an app, open an app, add an app for a user, and resolve organization details.
 * Each operation builds a request and sends it asynchronously through NetInterface or AccountUtil.
 * Its completion code calls notifyAllClients with a SUCCESS or FAIL UpdateType, and notifyClient
 * maps that type back to one ICallback method, casting args[0] where the method takes data.
 * addAppForUser also marks the passed model deleted and may give AccountUtil a data helper scoped
 * to a category. The class has no fields, so calls do not depend on each other.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthRequest;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailRequest;
import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetOpenAppAuthRequest;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.OpenAppRequest;
import com.galvonex.account.util.AccountUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 功    能：应用权限Model
 */
public class AppPermissionModel extends BaseModel<AppPermissionModel.ICallback, AppPermissionModel.UpdateType> {

    /**
     * One SUCCESS/FAIL pair per public operation.
     */
    public enum UpdateType {
        SET_OPEN_APP_AUTH_SUCCESS,
        SET_OPEN_APP_AUTH_FAIL,
        GET_OPEN_APP_AUTH_SUCCESS,
        GET_OPEN_APP_AUTH_FAIL,
        OPEN_APP_FOR_USER_SUCCESS,
        OPEN_APP_FOR_USER_FAIL,
        ADD_APP_FOR_USER_SUCCESS,
        ADD_APP_FOR_USER_FAIL,
        GET_ORG_DETAIL_SUCCESS,
        GET_ORG_DETAIL_FAIL
    }

    /**
     * Among the fail methods only setOpenAppAuthFail carries a reason, the server error code; the
     * others report failure with no detail.
     */
    public interface ICallback {
        void setOpenAppAuthSuccess(String openType);

        void setOpenAppAuthFail(int errorCode);

        void getOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams getOpenAppAuthRespParams);

        void getOpenAppAuthFail();

        void openAppForUserSuccess();

        void openAppForUserFail();

        void addAppForUserSuccess();

        void addAppForUserFail();

        void getOrgDetailSuccess(List<GetOrgDetailResponse.OrgDetail> orgDetailList);

        void getOrgDetailFail();
    }

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {
        // Payload rules: SET_OPEN_APP_AUTH_SUCCESS needs a String, SET_OPEN_APP_AUTH_FAIL an
        // Integer, GET_OPEN_APP_AUTH_SUCCESS the response params and GET_ORG_DETAIL_SUCCESS a list
        // of OrgDetail; the other types read no arguments.
        switch (updateType) {
            case SET_OPEN_APP_AUTH_SUCCESS:
                String openType = (String) args[0];
                iCallback.setOpenAppAuthSuccess(openType);
                break;
            case SET_OPEN_APP_AUTH_FAIL:
                // Auto-unboxing: a null error code would throw NullPointerException here.
                int errorCode = (Integer) args[0];
                iCallback.setOpenAppAuthFail(errorCode);
                break;
            case GET_OPEN_APP_AUTH_SUCCESS:
                GetOpenAppAuthResp.GetOpenAppAuthRespParams getOpenAppAuthRespParams = (GetOpenAppAuthResp.GetOpenAppAuthRespParams) args[0];
                iCallback.getOpenAppAuthSuccess(getOpenAppAuthRespParams);
                break;
            case GET_OPEN_APP_AUTH_FAIL:
                iCallback.getOpenAppAuthFail();
                break;
            case OPEN_APP_FOR_USER_SUCCESS:
                iCallback.openAppForUserSuccess();
                break;
            case OPEN_APP_FOR_USER_FAIL:
                iCallback.openAppForUserFail();
                break;
            case ADD_APP_FOR_USER_SUCCESS:
                iCallback.addAppForUserSuccess();
                break;
            case ADD_APP_FOR_USER_FAIL:
                iCallback.addAppForUserFail();
                break;
            case GET_ORG_DETAIL_SUCCESS:
                List<GetOrgDetailResponse.OrgDetail> orgDetails = (List<GetOrgDetailResponse.OrgDetail>) args[0];
                iCallback.getOrgDetailSuccess(orgDetails);
                break;
            case GET_ORG_DETAIL_FAIL:
                iCallback.getOrgDetailFail();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * 设置授权
     *
     * @param openType   授权类型
     * @param eid        本企业编码
     * @param appId      应用id
     * @param orgIds     机构ids
     * @param personIds  人员ids
     * @param state      状态
     * @param auto       自动标记
     */
    public void setOpenAppAuth(final String openType, String eid, String appId, String orgIds, String personIds, int state, int auto) {
        // All seven arguments are copied onto the request unchanged.
        SetOpenAppAuthRequest setOpenAppAuthRequest = new SetOpenAppAuthRequest();
        setOpenAppAuthRequest.setOpenType(openType);
        setOpenAppAuthRequest.setEId(eid);
        setOpenAppAuthRequest.setAppId(appId);
        setOpenAppAuthRequest.setOrgIds(orgIds);
        setOpenAppAuthRequest.setPersonIds(personIds);
        setOpenAppAuthRequest.setState(state);
        setOpenAppAuthRequest.setAuto(auto);
        // The anonymous Response leaves decodeBody empty, so the body is ignored and only isOk and
        // getErrorCode are used.
        NetInterface.doSimpleHttpRemoter(setOpenAppAuthRequest, new Response() {
            @Override
            protected void decodeBody(JSONObject jsonObject) throws Exception {

            }
        }, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // Success echoes the caller's openType so clients know which authorization
                    // type was applied; failure passes the numeric error code that notifyClient
                    // unboxes.
                    notifyAllClients(UpdateType.SET_OPEN_APP_AUTH_SUCCESS, openType);
                } else {
                    notifyAllClients(UpdateType.SET_OPEN_APP_AUTH_FAIL, response.getErrorCode());
                }
            }
        });
    }

    /**
     * 获取应用权限
     *
     * @param appId
     */
    public void getOpenAppAuth(String appId) {
        final GetOpenAppAuthRequest getOpenAppAuthRequest = new GetOpenAppAuthRequest();
        getOpenAppAuthRequest.setAppId(appId);
        // Kept final and created before the call because the callback reads the parsed params from
        // this instance, not from the Response argument.
        final GetOpenAppAuthResp getOpenAppAuthResp = new GetOpenAppAuthResp();
        NetInterface.doSimpleHttpRemoter(getOpenAppAuthRequest, getOpenAppAuthResp, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    notifyAllClients(UpdateType.GET_OPEN_APP_AUTH_SUCCESS, getOpenAppAuthResp.getParams());
                } else {
                    notifyAllClients(UpdateType.GET_OPEN_APP_AUTH_FAIL);
                }
            }
        });
    }

    /**
     * 设置应用给用户（其他人）
     */
    public void addAppForUser(PortalModel portalModel, String category) {
        // The flag is set on the caller's object before the add and is not reset in this method,
        // whether or not the add succeeds.
        portalModel.setDeleted(true);
        AppCenterDataHelper dataHelper = null;
        // A null category means no data helper, and AccountUtil.addApp receives null for it.
        if (category != null) {
            dataHelper = new AppCenterDataHelper(MelvenixApplication.getContext(), category);
        }
        AccountUtil.getInstance();
        AccountUtil.addApp(MelvenixApplication.getContext(), portalModel, dataHelper, new AccountUtil.AddAppListener() {
            @Override
            public void onError(String msg) {
                // String errors only show a toast; clients learn the outcome solely through
                // onAddListener. The SendMessageItem variant does nothing.
                ToastUtils.showMessage(MelvenixApplication.getContext(), msg);
            }

            @Override
            public void onError(SendMessageItem msgItem) {

            }

            @Override
            public void onAddListener(boolean success) {
                // The boolean from AccountUtil alone picks the type; neither type carries a
                // payload.
                if (success) {
                    notifyAllClients(UpdateType.ADD_APP_FOR_USER_SUCCESS);
                } else {
                    notifyAllClients(UpdateType.ADD_APP_FOR_USER_FAIL);
                }
            }
        });
    }

    /**
     * 打开应用给用户（其他人）
     *
     * @param activity
     */
    public void openAppForUser(Activity activity, String appId) {
        final OpenAppRequest openAppRequest = new OpenAppRequest();
        openAppRequest.appId = appId;
        // Unlike setOpenAppAuth and getOpenAppAuth, this call goes through doHttpRemote with the
        // activity. Only isOk decides which type is sent, and neither type carries data.
        NetInterface.doHttpRemote(activity, openAppRequest, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    notifyAllClients(UpdateType.OPEN_APP_FOR_USER_SUCCESS);
                } else {
                    notifyAllClients(UpdateType.OPEN_APP_FOR_USER_FAIL);
                }
            }
        });
    }

    /**
     * 获取组织机构名称
     *
     * @param activity
     * @param orgIds
     */
    public void getOrgDetails(final Activity activity, List<String> orgIds) {
        final GetOrgDetailRequest getOrgDetailRequest = new GetOrgDetailRequest();
        getOrgDetailRequest.setOrgIds(orgIds);
        final GetOrgDetailResponse getOrgDetailResponse = new GetOrgDetailResponse();
        NetInterface.doHttpRemote(activity, getOrgDetailRequest, getOrgDetailResponse, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    // The cast relies on the callback receiving the GetOrgDetailResponse passed in
                    // above; its list becomes the payload that notifyClient casts back.
                    GetOrgDetailResponse successResponse = (GetOrgDetailResponse) response;
                    notifyAllClients(UpdateType.GET_ORG_DETAIL_SUCCESS, successResponse.getOrgDetailList());
                } else {
                    notifyAllClients(UpdateType.GET_ORG_DETAIL_FAIL);
                }
            }
        });
    }
}
