/*
 * Checks and reports a paid app's expiry status and related data through four open-server HTTP
 * requests and one app-center request. Each request method builds its request and response
 * objects, sends them asynchronously, and on completion calls notifyAllClients with an UpdateType
 * and positional arguments. notifyClient then casts each registered client to the matching
 * callback interface and unpacks those arguments. Only clients registered through BaseModel when a
 * response arrives receive its result, so callers should register before starting a request.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.message.openserver.AdminByExpireAppReq;
import com.dornemex.eas.eclite.message.openserver.AdminByExpireAppResp;
import com.dornemex.eas.eclite.message.openserver.GetLastDayByEidAndAppIdReq;
import com.dornemex.eas.eclite.message.openserver.GetLastDayByEidAndAppIdResp;
import com.dornemex.eas.eclite.message.openserver.IsExpireByFeeAppReq;
import com.dornemex.eas.eclite.message.openserver.IsExpireByFeeAppResp;
import com.dornemex.eas.eclite.message.openserver.app.NoteAppExpiredNoticedReq;
import com.dornemex.eas.eclite.message.openserver.app.NoteAppExpiredNoticedResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.appcenter.requests.GetAppInfoRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;

public class AppServiceLifeModel extends BaseModel<BaseModel.IBaseCallback, AppServiceLifeModel.UpdateType> {

    /**
     * Each SUCCESS/FAIL pair names the outcome of one request method, and notifyClient switches on
     * it to choose the callback method and how many args to read.
     */
    public enum UpdateType {
        IS_EXPIRE_BY_FEE_APP_SUCCESS, IS_EXPIRE_BY_FEE_APP_FAIL, TO_ADMIN_BY_EXPIRE_APP_SUCCESS, TO_ADMIN_BY_EXPIRE_APP_FAIL,
        GET_LAST_DAY_BY_EID_APP_SUCCESS, GET_LAST_DAY_BY_EID_APP_FAIL, GET_APP_DETAIL_SUCCESS, GET_APP_DETAIL_FAIL,
        NOTE_APP_EXPIRED_SUCCESS, NOTE_APP_EXPIRED_FAIL
    }

    /**
     * Receives the results of the expiry, admin-notice and last-day requests. It does not extend
     * IBaseCallback, so notifyClient reaches it only through a registered client that implements
     * both interfaces.
     */
    public interface ICallback {
        void isExpireByFeeAppSuccess(boolean isExpire, boolean isToAdmin, boolean isAppExpiredNoticed, int orderState, String startDate, String orderUrl);
        void isExpireByFeeAppFail();
        void toAdminByExpireAppSuccess();
        void toAdminByExpireAppFail();
        void getLastDayByEidAndAppIdSuccess(int lastDay);
        void getLastDayByEidAndAppIdFail();
    }

    /**
     * Receives getAppDetail's result. The success call may carry a null PortalModel.
     */
    public interface IGetAppDetailCallback extends BaseModel.IBaseCallback {
        void getAppDetailSuccess(PortalModel portalModel);

        void getAppDetailFail();
    }

    public interface INoteAppExpiredCallback extends BaseModel.IBaseCallback {
        void noteAppExpiredNoticedSuccess();

        void noteAppExpiredNoticedFail();
    }

    /**
     * Dispatches one update to one client. Each case checks the client's interface with instanceof
     * and skips clients that do not implement it, so one model can serve clients of different
     * interfaces. Arguments are read by position and cast, so their count, order and types must
     * match the notifyAllClients call that sent them, or a ClassCastException or
     * ArrayIndexOutOfBoundsException follows.
     */
    @Override
    protected void notifyClient(BaseModel.IBaseCallback iCallback, UpdateType updateType, Object... args) {
        switch (updateType) {
            case IS_EXPIRE_BY_FEE_APP_SUCCESS:
                if (iCallback instanceof ICallback) {
                    ICallback callback = (ICallback) iCallback;
                    // The args are isExpire, isToAdmin, isAppExpiredNoticed, orderState, startDate
                    // and orderUrl, in the order isExpireByFeeApp passes them. The boolean and int
                    // casts unbox, so a null in any of the first four slots throws
                    // NullPointerException.
                    callback.isExpireByFeeAppSuccess((boolean) args[0], (boolean) args[1], (boolean) args[2],
                            (int) args[3], (String) args[4], (String) args[5]);
                }
                break;
            case IS_EXPIRE_BY_FEE_APP_FAIL:
                if (iCallback instanceof ICallback) {
                    ICallback callback = (ICallback) iCallback;
                    callback.isExpireByFeeAppFail();
                }
                break;
            case TO_ADMIN_BY_EXPIRE_APP_SUCCESS:
                if (iCallback instanceof ICallback) {
                    ICallback callback = (ICallback) iCallback;
                    callback.toAdminByExpireAppSuccess();
                }
                break;
            case TO_ADMIN_BY_EXPIRE_APP_FAIL:
                if (iCallback instanceof ICallback) {
                    ICallback callback = (ICallback) iCallback;
                    callback.toAdminByExpireAppFail();
                }
                break;
            case GET_LAST_DAY_BY_EID_APP_SUCCESS:
                if (iCallback instanceof ICallback) {
                    ICallback callback = (ICallback) iCallback;
                    // args[0] is the int from getLastDay() sent by getLastDayByEidAndAppid.
                    callback.getLastDayByEidAndAppIdSuccess((int) args[0]);
                }
                break;
            case GET_LAST_DAY_BY_EID_APP_FAIL:
                if (iCallback instanceof ICallback) {
                    ICallback callback = (ICallback) iCallback;
                    callback.getLastDayByEidAndAppIdFail();
                }
                break;
            case GET_APP_DETAIL_SUCCESS:
                if (iCallback instanceof IGetAppDetailCallback) {
                    IGetAppDetailCallback callback = (IGetAppDetailCallback) iCallback;
                    // The cast passes a null args[0] through, which getAppDetail sends when the
                    // server returned no model.
                    callback.getAppDetailSuccess((PortalModel) args[0]);
                }
                break;
            case GET_APP_DETAIL_FAIL:
                if (iCallback instanceof IGetAppDetailCallback) {
                    IGetAppDetailCallback callback = (IGetAppDetailCallback) iCallback;
                    callback.getAppDetailFail();
                }
                break;
            case NOTE_APP_EXPIRED_SUCCESS:
                if (iCallback instanceof INoteAppExpiredCallback) {
                    INoteAppExpiredCallback callback = (INoteAppExpiredCallback) iCallback;
                    callback.noteAppExpiredNoticedSuccess();
                }
                break;
            case NOTE_APP_EXPIRED_FAIL:
                if (iCallback instanceof INoteAppExpiredCallback) {
                    INoteAppExpiredCallback callback = (INoteAppExpiredCallback) iCallback;
                    callback.noteAppExpiredNoticedFail();
                }
                break;
        }
    }

    /**
     * 判断某应该否过期
     *
     * @param appid
     */
    public void isExpireByFeeApp(final String appid) {
        // The callback casts r to IsExpireByFeeAppResp, so it relies on the Response it is given
        // being the response object created here.
        IsExpireByFeeAppReq request = new IsExpireByFeeAppReq();
        request.setAppId(appid);
        IsExpireByFeeAppResp response = new IsExpireByFeeAppResp();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // On failure only IS_EXPIRE_BY_FEE_APP_FAIL is sent, with no args, and no response
                // field is read.
                if (r.isOk()) {
                    IsExpireByFeeAppResp isExpireByFeeAppResp =
                            (IsExpireByFeeAppResp) r;
                    if (isExpireByFeeAppResp.isNull()) {
                        // The six values must stay in exactly this order, because notifyClient
                        // unpacks them by index into isExpireByFeeAppSuccess.
                        notifyAllClients(UpdateType.IS_EXPIRE_BY_FEE_APP_SUCCESS,
                                isExpireByFeeAppResp.isExpire(), isExpireByFeeAppResp.isToAdmin(),
                                isExpireByFeeAppResp.isAppExpiredNoticed(),
                                isExpireByFeeAppResp.getOrderState(), isExpireByFeeAppResp.getStartDate(),
                                isExpireByFeeAppResp.getOrderUrl()
                        );
                    } else {
                        notifyAllClients(UpdateType.IS_EXPIRE_BY_FEE_APP_SUCCESS,
                                isExpireByFeeAppResp.isExpire(), isExpireByFeeAppResp.isToAdmin(),
                                isExpireByFeeAppResp.isAppExpiredNoticed(),
                                isExpireByFeeAppResp.getOrderState(), isExpireByFeeAppResp.getStartDate(),
                                isExpireByFeeAppResp.getOrderUrl()
                        );
                    }
                } else {
                    notifyAllClients(UpdateType.IS_EXPIRE_BY_FEE_APP_FAIL);
                }
            }
        });
    }

    /**
     * 通知管理员应用到期
     *
     * @param appId
     */
    public void toAdminByExpireApp(String appId) {
        // Only the outcome is reported. On success no response field is passed on to clients.
        final AdminByExpireAppReq request = new AdminByExpireAppReq();
        request.setMAppId(appId);
        final AdminByExpireAppResp response = new AdminByExpireAppResp();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    AdminByExpireAppResp adminResp =
                            (AdminByExpireAppResp) r;
                    notifyAllClients(UpdateType.TO_ADMIN_BY_EXPIRE_APP_SUCCESS);
                } else {
                    notifyAllClients(UpdateType.TO_ADMIN_BY_EXPIRE_APP_FAIL);
                }

            }
        });
    }

    public void getLastDayByEidAndAppid(String appId) {
        GetLastDayByEidAndAppIdReq req = new GetLastDayByEidAndAppIdReq();
        req.setAppId(appId);
        final GetLastDayByEidAndAppIdResp resp = new GetLastDayByEidAndAppIdResp();
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    GetLastDayByEidAndAppIdResp getLastDayByEidAndAppIdResp=
                            (GetLastDayByEidAndAppIdResp)r;
                    // getLastDay() is the single arg of the success update, and notifyClient reads
                    // it as args[0].
                    notifyAllClients(UpdateType.GET_LAST_DAY_BY_EID_APP_SUCCESS,
                            getLastDayByEidAndAppIdResp.getLastDay());
                }else {
                    notifyAllClients(UpdateType.GET_LAST_DAY_BY_EID_APP_FAIL);
                }
            }
        });

    }

    public void noteAppExpiredNoticed(String appid) {
        NoteAppExpiredNoticedReq req = new NoteAppExpiredNoticedReq();
        NoteAppExpiredNoticedResp resp = new NoteAppExpiredNoticedResp();
        req.setAppId(appid);
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                }

            }
        });
    }

    /**
     * Uses NetManager and a GetAppInfoRequest listener instead of NetInterface, so success and
     * failure arrive through onSuccess and onFail.
     */
    public void getAppDetail(String appId) {
        NetManager.getInstance().sendRequest(new GetAppInfoRequest(appId, new com.galvonex.network.Response.Listener<PortalModel>() {
            @Override
            protected void onSuccess(PortalModel portalModel) {
                // A non-null model is written to XTAppChooseDaoHelper before any client is
                // notified, so the write has run by the time client callbacks run.
                if (null != portalModel) {
                    XTAppChooseDaoHelper xtAppChooseDaoHelper = new XTAppChooseDaoHelper("");
                    xtAppChooseDaoHelper.update(portalModel);
                }

                // Success is reported even when portalModel is null, so IGetAppDetailCallback
                // implementations must accept a null argument.
                notifyAllClients(UpdateType.GET_APP_DETAIL_SUCCESS, portalModel);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // The NetworkException is not passed on, so clients get only the FAIL signal.
                notifyAllClients(UpdateType.GET_APP_DETAIL_FAIL);
            }
        })
        );
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
