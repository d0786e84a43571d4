/*
 * Fetches light-app undertakers over HTTP and reports each outcome to registered callbacks.
 * getActionUndertakes sends an action, eid and app id; getUndertakeUrl sends an id, sn and extras.
 * Each passes its request to NetInterface.doSimpleHttpRemoter, and in the asynchronous callback it
 * calls notifyAllClients with a success or failure UpdateType. notifyClient then unpacks the
 * payload for that type and calls the matching ICallback method. Failure types carry no payload.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openapi.operation.GetActionUnderTakersReq;
import com.dornemex.eas.eclite.message.openapi.operation.GetActionUnderTakersResp;
import com.dornemex.eas.eclite.message.openapi.operation.GetUnderTakerUrlReq;
import com.dornemex.eas.eclite.message.openapi.operation.GetUnderTakerUrlResp;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

/**
 * 轻应用承接网络模块
 *
 */
public class LightAppUndertakeModel extends BaseModel<LightAppUndertakeModel.ICallback,LightAppUndertakeModel.UpdateType> {

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType type, Object... objects) {
        switch (type) {
            case GET_ACTION_UNDERTAKE_SUCCESS: {
                iCallback.onGetActionUndertakeSuccess((GetActionUnderTakerParams) objects[0]);
            }
            break;
            case GET_ACTION_UNDERTAKE_FAIL: {
                iCallback.onGetActionUndertakeFail();
            }
            break;
            case GET_UNDERTAKE_URL_SUCCESS: {
                iCallback.onGetUndertakeUrlSuccess((String)objects[0],(String)objects[1]);
            }
            break;
            case GET_UNDERTAKE_URL_FAIL: {
                iCallback.onGetUndertakeUrlFail();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void handleMsg(Message inputMessage) {
    }

    public enum UpdateType{
        /**
         * 获取action承接对象列表成功
         */
        GET_ACTION_UNDERTAKE_SUCCESS,
        /**
         * 获取action承接对象列表失败
         */
        GET_ACTION_UNDERTAKE_FAIL,
        /**
         * 获取承接对象跳转轻应用url成功
         */
        GET_UNDERTAKE_URL_SUCCESS,
        /**
         * 获取承接对象跳转轻应用url失败
         */
        GET_UNDERTAKE_URL_FAIL,
    }

    public interface ICallback {
        void onGetActionUndertakeSuccess(GetActionUnderTakerParams data);
        void onGetActionUndertakeFail();
        void onGetUndertakeUrlSuccess(String url,String extra);
        void onGetUndertakeUrlFail();
    }


    /**
     * action承接请求
     * @param action 意图
     * @param eid 网络id
     * @param appId 服务号id
     */
    public void getActionUndertakes(String action,String eid,String appId){
        GetActionUnderTakersReq req = new GetActionUnderTakersReq();
        req.setMAction(action);
        req.setMEid(eid);
        req.setMAppId(appId);
        NetInterface.doSimpleHttpRemoter(req, new GetActionUnderTakersResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // The response is cast to the concrete type passed as the second argument only
                // when isOk holds; any other response is reported as a failure with no data.
                if(r.isOk()){
                    GetActionUnderTakersResp resp = (GetActionUnderTakersResp) r;
                    notifyAllClients(UpdateType.GET_ACTION_UNDERTAKE_SUCCESS,resp.getData());
                }else{
                    notifyAllClients(UpdateType.GET_ACTION_UNDERTAKE_FAIL);
                }

            }
        });
    }

    /**
     * 获取承接对象跳转url
     */
    public void getUndertakeUrl(String id,String sn,String extras){
        GetUnderTakerUrlReq req = new GetUnderTakerUrlReq();
        req.setMId(id);
        req.setMSn(sn);
        req.setMExtras(extras);
        NetInterface.doSimpleHttpRemoter(req, new GetUnderTakerUrlResp(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if(r.isOk()){
                    GetUnderTakerUrlResp resp = (GetUnderTakerUrlResp) r;
                    // Url first and extras second, matching how notifyClient reads objects[0] and
                    // objects[1].
                    notifyAllClients(UpdateType.GET_UNDERTAKE_URL_SUCCESS,resp.getUrl(),resp.getExtras());
                }else{
                    notifyAllClients(UpdateType.GET_UNDERTAKE_URL_FAIL);
                }
            }
        });
    }
}
