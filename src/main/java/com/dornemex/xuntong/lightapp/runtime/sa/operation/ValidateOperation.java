/*
 * Confirms the user's identity with the account password and then fetches a ticket for the given
 * light app. dispose runs on the main thread, treats the types password, touchID and gesture
 * alike, and shows a password dialog whose hint can be prefixed by the page's prompt. Cancel
 * answers 13400 and a wrong password answers 13401 without any network call. A correct password
 * shows a progress dialog and requests a ticket, answering with the ticket, or with 13402 if the
 * request fails. Unknown types and missing parameters get the generic bridge error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.emp.net.message.mcloud.AcquireTicketRequest;
import com.dornemex.emp.net.message.mcloud.AcquireTicketResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: ValidateOperation<br>
 * Description: 认证方法 <br>
 */
public class ValidateOperation extends BaseJsOperation {
    /**
     * The three accepted type strings; all of them lead to the same password dialog.
     */
    private static final String TYPE_PWD = "password";
    private static final String TYPE_TOUCH = "touchID";
    private static final String TYPE_GESTURE = "gesture";

    /**
     * Created on each correct password entry and dismissed in the ticket callback; it is the only
     * state shared between the button click and the network reply.
     */
    private ProgressDialog mProgressDialog;


    public ValidateOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final BaseJsRequest req, final BaseJsResponse resp)
            throws Exception {
        // Every answer below is sent from the main-thread runnable or a later dialog or network
        // callback, after dispose has returned.
        resp.setAsyncCallback(true);
        // The dialogs are built and shown inside this runnable, on the main thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = req.getParams();
                if (json == null) {
                    resp.setSuccess(false);
                    resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                    resp.onResult();
                } else {
                    String type = json.optString("type");
                    final String lightAppId = json.optString("lightAppId");
                    String prompt = json.optString("prompt");
                    // touchID and gesture have no flow of their own; they go through the same
                    // password check.
                    if (TYPE_PWD.equals(type) || TYPE_TOUCH.equals(type) || TYPE_GESTURE.equals(type)) {
                        String hint = AndroidUtils.s(R.string.input_yzj_pwd);
                        if (!TextUtils.isEmpty(prompt)) {
                            // For a prompt such as "Pay order", the hint becomes "Pay order,"
                            // followed by the standard password hint.
                            hint = prompt + "," + hint;
                        }
                        // The cancel listener comes first and the confirm listener second; each
                        // one answers the call on its own.
                        DialogFactory.showMyDialogPassword(mActivity, "", hint, "", AndroidUtils.s(R.string.ext_580), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                ActivityUtils.hideInputManager(mActivity);
                                resp.setSuccess(false);
                                resp.setErrorCode(13400);
                                resp.setError(AndroidUtils.s(R.string.user_cancel_check));
                                resp.onResult();
                            }
                        }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                // The dialog passes the typed text as the clicked view's tag,
                                // which is read here as a String.
                                String passowrd = (String) v.getTag();

                                ActivityUtils.hideInputManager(mActivity);
                                // The password is checked locally against the stored user
                                // preferences, so a wrong entry never reaches the server.
                                if (UserPrefs.validPassword(passowrd)) {
                                    mProgressDialog = new ProgressDialog(mActivity);
                                    mProgressDialog.setMessage(AndroidUtils.s(R.string.checkding));
                                    // Touching outside cannot close the progress dialog; only the
                                    // ticket callback dismisses it.
                                    mProgressDialog.setCanceledOnTouchOutside(false);
                                    mProgressDialog.show();
                                    AcquireTicketRequest request = new AcquireTicketRequest();
                                    // The ticket is requested for the lightAppId from the
                                    // parameters, which is "" when the key is absent because
                                    // optString does not return null.
                                    request.setAppid(lightAppId);
                                    AcquireTicketResponse response = new AcquireTicketResponse();
                                    NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
                                        @Override
                                        public void callback(Response r) {
                                            // The null and isShowing checks keep dismiss from
                                            // running on a dialog that is absent or already
                                            // closed.
                                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }
                                            if (r.isOk()) {
                                                try {
                                                    // r is cast to AcquireTicketResponse, the response
                                                    // type handed to the remoter above.
                                                    AcquireTicketResponse res = (AcquireTicketResponse) r;
                                                    String ticket = res.getTicket();
                                                    JSONObject data = new JSONObject();
                                                    data.put("ticket", ticket);
                                                    resp.setData(data);
                                                    resp.onResult();
                                                } catch (JSONException e) {
                                                    resp.setSuccess(false);
                                                    resp.setError(AndroidUtils.s(R.string.ticket_error));
                                                    resp.onResult();
                                                }
                                            } else {
                                                resp.setSuccess(false);
                                                resp.setErrorCode(13402);
                                                resp.setError(AndroidUtils.s(R.string.get_ticket_fail));
                                                resp.onResult();
                                            }
                                        }
                                    });
                                } else {
                                    resp.setSuccess(false);
                                    resp.setErrorCode(13401);
                                    resp.setError(AndroidUtils.s(R.string.pwd_check_error));
                                    resp.onResult();
                                }
                            }
                        }).show();
                    } else {
                        resp.setSuccess(false);
                        resp.setError(AndroidUtils.s(R.string.js_bridge_2));
                        resp.onResult();
                    }
                }
            }
        });
    }
}
