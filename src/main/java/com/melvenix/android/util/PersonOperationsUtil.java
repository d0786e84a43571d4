/*
 * Holds string keys for contact-list styles and entry points, and asks the server whether the
 * current user is an admin. checkIsAdmin shows a loading dialog and sends an "isadmin" request
 * built from the current user's eid, openId and stored open token. In the response callback it
 * dismisses the dialog and passes the result on.
 */
package com.melvenix.android.util;

import android.app.Activity;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.GetAdminValueRequest;
import com.dornemex.emp.net.message.mcloud.GetAdminValueResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * 同事表现的逻辑操作
 */
public class PersonOperationsUtil {

    /**btn在屏幕的右下*/
    public static final String STYLE_BTN = "bottom_right";
    /**
     * btn在屏幕的右下()
     */
    public static final String STYLE_BTN_BOTTOM_RIGHT = "bottom_right";
    /**
     * btn在屏幕的右上
     */
    public static final String STYLE_BTN_TOP_LEFT = "top_right";

    /**
     * PersonUtils uses A as its default scheme. Under B, every person gets one general heading and
     * the list is not sorted.
     */
    public static final String contactStyle_A = "A";

    public static final String contactStyle_B = "B";

    /**
     * 普通同事表 跳转到群组设置页面，跳转到发起表现联系人列表
     */
    public static final String contact_main = "contact_main";

    /**
     * 同事表现，选择同事进入联系人列表
     */
    public static final String contact_select = "contact_select";


    public interface Callback {
        void onSuccess(boolean isAdmin);
    }

    public static void checkIsAdmin(final Activity activity, final Callback callback) {

        // The dialog is shown before the request and dismissed in the callback for both ok and
        // failed responses.
        LoadingDialog.getInstance().showLoading(activity, activity.getString(R.string.contact_please_wait), true, false);

        GetAdminValueRequest req = new GetAdminValueRequest();
        req.method = "isadmin";
        req.eid = Me.get().open_eid;
        req.openid = Me.get().openId;
        req.token = AppSPConfigModule.getInstance().getOpenToken();

        NetInterface.doSimpleHttpRemoter(req, new GetAdminValueResponse (), new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response r) {

                LoadingDialog.getInstance().dismissLoading();

                // A failed response leaves isAdmin false, so callers cannot tell an error from a
                // non-admin.
                boolean isAdmin = false;
                if (r.isOk()) {
                    GetAdminValueResponse response = (GetAdminValueResponse) r;
                    if (null != response) {
                        isAdmin = response.isAdmin;
                    }
                }

                // onSuccess is also called after a failed response, with false.
                callback.onSuccess(isAdmin);
            }
        });
    }
}
