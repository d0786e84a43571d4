/*
 * Sends one HasAppAuthRequest and reports its isAppAuth flag, or the error string on failure,
 * directly to the callback passed in. It bypasses the BaseModel client list: UpdateType has no
 * constants and notifyClient does nothing.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.HasAppAuthRequest;
import com.dornemex.eas.eclite.message.openserver.HasAppAuthResp;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

public class AuthorityModel extends BaseModel<AuthorityModel.ICallback, AuthorityModel.UpdateType> {

    public enum UpdateType {

    }

    public interface ICallback {
        void hasAppAuthoritySuccess(boolean isAppAuth);
        void hasAppAuthorityFail(String error);
    }

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * 是否具有轻应用权限
     */
    public void isHasAppAuth(final ICallback callback) {
        // The request carries no parameters. Both branches check callback for null, so passing
        // null sends the request and reports nothing.
        HasAppAuthRequest request = new HasAppAuthRequest();
        HasAppAuthResp response = new HasAppAuthResp();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    HasAppAuthResp authResp =
                            (HasAppAuthResp) r;
                    if (callback!=null) {
                        callback.hasAppAuthoritySuccess(authResp.isAppAuth);
                    }

                } else {
                    if (callback!=null) {
                        // The failure path forwards r.getError() as the error text.
                        callback.hasAppAuthorityFail(r.getError());
                    }
                }
            }
        });

    }

}
