/*
 * Sends an app's error code, app id and open id to the server as a report. The outcome is
 * broadcast to clients as REPORT_SUCCESS or REPORT_ERROR. notifyClient forwards these two types
 * only to clients that implement ICallback.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.ui.model.BaseModel;
import com.dornemex.eas.eclite.message.openapi.ReportHttpErrorCodeRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import org.json.JSONObject;

public class LightAppErrorReportModel extends BaseModel<BaseModel.IBaseCallback, LightAppErrorReportModel.Type> {

    @Override
    protected void notifyClient(BaseModel.IBaseCallback iBaseCallback, Type type, final Object... args) {
        // Clients registered with the plain base callback type are skipped for both outcomes.
        if (iBaseCallback instanceof ICallback) {
            ICallback callback = (ICallback) iBaseCallback;
            switch (type) {
                case REPORT_SUCCESS: {
                    callback.reportSuccess();
                    break;
                }
                case REPORT_ERROR: {
                    callback.reportFail();
                    break;
                }
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * The three values are passed unchecked into the request. The outcome rests only on
     * res.isOk(), since the reply's body is never read.
     */
    public void reportError(String errorCode, String appId, String openId) {
        ReportHttpErrorCodeRequest req = new ReportHttpErrorCodeRequest();
        req.setErrorcode(errorCode);
        req.setAppid(appId);
        req.setOpenid(openId);
        // The report carries no body to decode
        final Response resp = new Response() {
            @Override
            protected void decodeBody(JSONObject bodyJSON) throws Exception {

            }
        };
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response res) {
                if (res.isOk()) {
                    notifyAllClients(Type.REPORT_SUCCESS);
                } else {
                    notifyAllClients(Type.REPORT_ERROR);
                }
            }
        });
    }

    public interface ICallback extends BaseModel.IBaseCallback {
        void reportSuccess();

        void reportFail();
    }

    public enum Type {
        REPORT_SUCCESS, REPORT_ERROR
    }
}
