/*
 * Sends two HTTP requests through NetInterface.doSimpleHttpRemoter: one fetches a list of portal
 * models, the other opens a given list of app ids. Each outcome goes only to the callback passed
 * into that call. The response object is made before the request and read inside the asynchronous
 * callback. The BaseService notification hooks have no behaviour, so registered clients never hear
 * about these requests.
 */
package com.melvenix.android.bizservice.service;

import android.os.Message;

import com.melvenix.android.bizservice.BaseService;
import com.melvenix.android.bizservice.IAppExperienceService;
import com.dornemex.eas.eclite.message.openserver.app.AppExperienceListReq;
import com.dornemex.eas.eclite.message.openserver.app.AppExperienceListResp;
import com.dornemex.eas.eclite.message.openserver.app.AppExperienceOpenReq;
import com.dornemex.eas.eclite.message.openserver.app.AppExperienceOpenResp;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.List;

/**
 * @describe: 应用体验服务管理器
 */
public class AppExperienceService extends BaseService<BaseService.IBaseCallback, IAppExperienceService.UpdateType> implements IAppExperienceService {

    @Override
    protected void notifyClient(BaseService.IBaseCallback iBaseCallback, IAppExperienceService.UpdateType updateType, Object... args) {
        switch (updateType){
            default:
                break;
        }

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void getPackageList(final IGetListCallback callback) {
        final AppExperienceListReq req = new AppExperienceListReq();
        final AppExperienceListResp resp = new AppExperienceListResp();
        // If the callback is null, the outcome is dropped in both branches.
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    if (callback != null) {
                        // On success the list is read from resp, the object handed to the remoter,
                        // not from r.
                        callback.onSuccess(resp.getPortalModels());
                    }
                } else {
                    if (callback != null) {
                        // Every failed response is reported with code 0, and the status held in r
                        // is not passed on.
                        callback.onError(0, "");
                    }
                }
            }
        });
    }

    @Override
    public void packageOpen(List<String> appIds, final IOpenCallback callback) {
        AppExperienceOpenReq req = new AppExperienceOpenReq();
        req.setAppIds(appIds);
        AppExperienceOpenResp resp = new AppExperienceOpenResp();
        // Follows the same pattern as getPackageList, but success carries no data, so resp is
        // never read after the request.
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError(0, "");
                    }
                }
            }
        });
    }
}
