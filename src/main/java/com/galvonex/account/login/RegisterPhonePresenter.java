/*
 * Drives the phone-number registration and password-recovery screens. It asks the server to send a
 * verification code, checks the code the user enters, and on success opens the set-password screen
 * with the phone and code. getCodeAndCheckAndSend runs a background task that makes up to three
 * blocking requests in order (device registration, code-token fetch, then the send request) and
 * keeps the returned flag in mFlag for reSendCode. getUuid can run the device registration
 * earlier, and its callback sets atomic flags that the background task waits on. A second path
 * fetches SMS content, lets the user send it, and verifies it from onActivityResult.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.CheckCodeTokenAndSendResponse;
import com.dornemex.eas.eclite.message.openserver.GetCodeTokenRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeTokenResponse;
import com.dornemex.eas.eclite.message.openserver.GetUuidRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeRequest;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.message.openserver.SendMsgAndCreateUnactiveUserRequest;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECSetPwdActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.SendMsgByCodeLoginRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.DeviceIDManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class RegisterPhonePresenter implements BasePresenter{
    private Activity mAct;
    private RegisterPhoneCapacity.IRegisterView iView;

    /**
     * Id of the task started by getCodeAndCheckAndSend; it stays 0 until such a task exists, which
     * is why onDestroy cancels only a positive id.
     */
    private int mTaskId;

    /**
     * Set only when getUuid's callback gets an ok response while the activity is alive; when true,
     * the background task skips its own device registration request.
     */
    private AtomicBoolean hasGotUuid = new AtomicBoolean(false);
    /**
     * Set by getUuid's callback on any response, ok or not; together with getUuidStarted it
     * decides when the background task stops waiting.
     */
    private AtomicBoolean getUuidFinish = new AtomicBoolean(false);
    /**
     * Set as soon as getUuid is called; while it is false the background task does not wait at
     * all.
     */
    private AtomicBoolean getUuidStarted = new AtomicBoolean(false);
    /**
     * Written at the end of the background task from the send response and passed back unchanged
     * by reSendCode; it is null until a send has completed.
     */
    private String mFlag;
    /**
     * Selects the recovery (true) or registration (false) request and message texts in
     * getCodeAndCheckAndSend; validatePhoneCode takes its own parameter of the same name instead
     * of reading this field.
     */
    private boolean isLoginForget = false;
    private String mPhone;
    private String mCheckCode;
    private String mCheckToken;

    public RegisterPhonePresenter(Activity act){
        mAct = act;

    }

    public String getFlag() {
        return mFlag;
    }

    public void setIView(RegisterPhoneCapacity.IRegisterView iView){
        this.iView = iView;
    }


    @Override
    public void start() {

    }

    public void setIsLoginForget(boolean loginForget) {
        isLoginForget = loginForget;
    }

    /**
     * Asks the server to send the code again, using the flag from the last send, so it only makes
     * sense after getCodeAndCheckAndSend has finished. codeWay "1" also traces the voice event;
     * either way the value goes to the server as voiceCode. A failed response is toasted with the
     * server's error, and an ok one tells the view that a code was sent.
     */
    public void reSendCode(String codeWay, String phone) {
        mPhone = phone;

        TrackUtil.traceEventVCode("reg_vcode_resend", "register");
        if (codeWay.equals("1")) {
            TrackUtil.traceEventVCode("reg_vcode_voice", "register");
        }
        TrackUtil.sendRegisterSureType("确定");

        CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
        request.flag = mFlag;
        request.phone = phone;
        request.voiceCode = codeWay;

        NetInterface.doHttpRemote(mAct, request, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                if (!r.isOk()) {
                    AndroidUtils.toastShort(r.getError());
                    return;
                }
                iView.onGetSmsCode(true);
            }
        });
    }

    /**
     * Shows a blocking loading dialog, hides the keyboard and sends the verify request; both
     * success cases open the set-password screen with type "set". The isLoginForget parameter
     * shadows the field and only decides whether the registration-success event is traced.
     */
    public void validatePhoneCode(String phone, String code, final boolean isLoginForget) {

        LoadingDialog.getInstance().showLoading(mAct, mAct.getString(R.string.contact_please_wait));
        mPhone = phone;
        mCheckCode = code;
        ActivityUtils.hideInputManager(mAct);
        // The entered code, not a password, is encoded together with the phone and sent as the
        // request's password parameter.
        String pwd = ShellUtils.encodeLoginInfo(phone, mCheckCode);
        VerifyCheckCodeAndActiveUserRequest request = new VerifyCheckCodeAndActiveUserRequest(
                true,
                new com.galvonex.network.Response.Listener<BaseLoginRequest.Result>() {
                    @Override
                    protected void onSuccess(BaseLoginRequest.Result response) {

                        LoadingDialog.getInstance().dismissLoading();
                        if (!isLoginForget) {
                            TrackUtil.traceEvent("reg_register_ok");
                        }
                        gotoSetPwdActivity("set");
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        LoadingDialog.getInstance().dismissLoading();
                        String errMsg = e.getErrorMessage();
                        // Only this exact server message is swapped for a fixed local text; any
                        // other message is toasted as received.
                        if (TextUtils.equals(errMsg, "account does not exist")) {
                            errMsg = "账号未注册";
                        }
                        AndroidUtils.toastShort(errMsg);
                    }
                });
        request.setParams(phone, pwd);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * run() executes off the main thread and leaves its most recent response in resp; success()
     * then reads that response on completion. If a step fails, run() stops or skips later steps,
     * so resp holds the failing response and success() shows its error. fail() is reached only
     * when run() throws an AbsException.
     */
    public void getCodeAndCheckAndSend(final String phone, final String countryName) {
        mPhone = phone;
        LoadingDialog.getInstance().showLoading(mAct, AndroidUtils.s(R.string.dialog_msg_loading), true, false);
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {

            // Shared by run and success; each request step replaces it. It is never null in
            // success because run always assigns it before returning normally.
            Response resp;

            @Override
            public void success(String data) {
                LoadingDialog.getInstance().dismissLoading();
                if (!resp.isOk()) {
                    int erroCode = resp.getErrorCode();

                    String error = resp.getError();

                    // An empty server error falls back to a local text that is chosen by recovery
                    // or registration mode.
                    if (TextUtils.isEmpty(error)) {
                        if (isLoginForget) {
                            error = AndroidUtils.s(R.string.account_1);
                        } else {
                            error = AndroidUtils.s(R.string.account_2);
                        }
                    }

                    // Error code 2029 shows a two-button dialog instead of a toast. Cancel does
                    // nothing, and the other button opens ECRegisterRealActivity in recovery mode
                    // with the phone and country filled in, leaving this activity open.
                    if (2029 == erroCode) {
                        DialogFactory.showMyDialog2Btn(mAct, "",
                                mAct.getString(R.string.mydialog_content_register_exist),
                                AndroidUtils.s(R.string.btn_dialog_cancel),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                    }
                                },
                                AndroidUtils.s(R.string.account_3),
                                new MyDialogBase.onBtnClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        Bundle b = new Bundle();
                                        b.putBoolean("isLoginForget", true);
                                        b.putString("extra_phone_no", phone);
                                        b.putString("extra_country_name", countryName);
                                        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECRegisterRealActivity.class, b);
                                        mAct.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                });
                    } else {
                        ToastUtils.showMessage(mAct, error);
                    }
                    return;
                }
                // Reached only when the last response made in run was ok.
                iView.onGetSmsCode(true);
            }

            @Override
            public void run(String data) throws AbsException {

                // Wait until a started getUuid() has reported back
                while (getUuidStarted.get() && !getUuidFinish.get()) {
                }
                // When getUuid did not succeed (not called, failed, or the activity was
                // finishing), the device is registered here synchronously. A failure replaces the
                // server error with a local text and returns before any code is requested.
                if (!hasGotUuid.get()) {
                    GetUuidRequest getUuidRequest = new GetUuidRequest();
                    String uuid = DeviceIDManager.getInstance().getDeviceId();
                    getUuidRequest.uuid = uuid;
                    resp = new OpenResponse();
                    HttpRemoter.doRemote(getUuidRequest, resp);
                    if (!resp.isOk()) {

                        if (isLoginForget) {
                            resp.setError(AndroidUtils.s(R.string.account_1));
                        } else {
                            resp.setError(AndroidUtils.s(R.string.account_2));
                        }
                        return;
                    }
                }

                // The device id is read again because the earlier read happens only on the
                // registration branch.
                String uuid = DeviceIDManager.getInstance().getDeviceId();
                GetCodeTokenRequest getCodeTokenRequest = new GetCodeTokenRequest();
                getCodeTokenRequest.uuid = uuid;
                getCodeTokenRequest.phone = phone;
                // The stored key update time goes to the server. On an ok response the returned
                // time is always saved, while the key is saved only when it is not blank.
                getCodeTokenRequest.keyUpdateTime = AppPrefs.getCodeKeyUpdateTime();
                resp = new GetCodeTokenResponse();
                HttpRemoter.doRemote(getCodeTokenRequest, resp);
                // If the token request fails, resp stays as that failure and success() reports it;
                // no send request is made.
                if (resp.isOk()) {
                    String key = ((GetCodeTokenResponse) resp).key;
                    String token = ((GetCodeTokenResponse) resp).token;
                    AppPrefs.setCodeKeyUpdateTime(((GetCodeTokenResponse) resp).keyUpdateTime);
                    if (!StringUtils.isStickBlank(key)) {
                        AppPrefs.setCodeKeyValue(key);
                    }
                    // Recovery and registration use different send requests but fill the same four
                    // fields and read the flag from the response. An empty key in the response
                    // falls back to the key saved by an earlier run.
                    if (isLoginForget) {
                        SendMsgByCodeLoginRequest checkRequest = new SendMsgByCodeLoginRequest();
                        checkRequest.key = TextUtils.isEmpty(key) ? AppPrefs.getCodeKeyValue() : key;
                        checkRequest.phone = phone;
                        checkRequest.token = token;
                        checkRequest.uuid = uuid;
                        resp = new CheckCodeTokenAndSendResponse();
                        HttpRemoter.doRemote(checkRequest, resp);
                        mFlag = ((CheckCodeTokenAndSendResponse) resp).flag;
                    } else {
                        SendMsgAndCreateUnactiveUserRequest checkRequest = new SendMsgAndCreateUnactiveUserRequest();
                        checkRequest.key = TextUtils.isEmpty(key) ? AppPrefs.getCodeKeyValue() : key;
                        checkRequest.phone = phone;
                        checkRequest.token = token;
                        checkRequest.uuid = uuid;
                        resp = new CheckCodeTokenAndSendResponse();
                        HttpRemoter.doRemote(checkRequest, resp);
                        mFlag = ((CheckCodeTokenAndSendResponse) resp).flag;
                    }
                }

            }

            // Runs only when run() throws; it shows a generic mode-specific toast instead of any
            // server message.
            @Override
            public void fail(String data, AbsException exception) {

                LoadingDialog.getInstance().dismissLoading();
                if (isLoginForget) {
                    ToastUtils.showMessage(mAct, mAct.getString(R.string.toast_80));
                } else {
                    ToastUtils.showMessage(mAct, mAct.getString(R.string.toast_81));
                }
            }
        });
    }

    /**
     * Starts device registration asynchronously, so it can finish before getCodeAndCheckAndSend
     * needs it. If the background task checks the flags before getUuidStarted is set, the task
     * does not wait and registers the device itself.
     */
    public void getUuid() {
        getUuidStarted.set(true);
        GetUuidRequest getUuidRequest = new GetUuidRequest();
        String uuid = DeviceIDManager.getInstance().getDeviceId();
        getUuidRequest.uuid = uuid;
        NetInterface.doSimpleHttpRemoter(getUuidRequest, new OpenResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                // hasGotUuid changes only while the activity is alive. getUuidFinish is set on success
                // and failure alike, which releases the wait in getCodeAndCheckAndSend; hasGotUuid
                // is set only on an ok response.
                getUuidFinish.set(true);
                if (!ActivityUtils.isActivityFinishing(mAct)) {

                    if (r.isOk()) {

                        hasGotUuid.set(true);
                    }
                }

            }
        });
    }

    /**
     * Fetches the SMS content for the phone and passes an ok response to returnSmsContent; a
     * failure is toasted with the server error.
     */
    public void getSmsContent(String phone) {

        mPhone = phone;
        PhoneSMSCodeRequest request = new PhoneSMSCodeRequest();
        request.setPhone(phone);
        NetInterface.doHttpRemote(mAct, request, new PhoneSMSCodeResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response r) {
                PhoneSMSCodeResponse pr = (PhoneSMSCodeResponse) r;
                if (!r.isOk()) {
                    AndroidUtils.toastShort(r.getError());
                    return;
                }
                returnSmsContent(pr);
            }
        });
    }

    /**
     * Verifies the SMS content for mPhone; callers pass mCheckToken. handledBefore reports whether
     * the activity is finishing. An ok check replaces mCheckCode with the server's code before
     * opening the set-password screen.
     */
    private void remoteCheckSmsContent(String smsContent) {

        PhoneSMSCheckCodeRequest request = new PhoneSMSCheckCodeRequest(mPhone, smsContent,
                new com.galvonex.network.Response.Listener<PhoneSMSCheckCodeRequest.ValiCheckCodeResult>() {

            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(mAct);
            }

            @Override
            protected void onSuccess(PhoneSMSCheckCodeRequest.ValiCheckCodeResult response) {

                LoadingDialog.getInstance().dismissLoading();
                // A completed request whose check did not succeed still ends with a generic retry
                // toast and no navigation.
                if (!response.isCheckSuccess()) {
                    AndroidUtils.toastShort(AndroidUtils.s(R.string.unknow_error_retry));
                    return;
                }

                mCheckCode = response.getCheckCode();
                gotoSetPwdActivity("set");
            }

            @Override
            protected void onFail(NetworkException exception) {

                LoadingDialog.getInstance().dismissLoading();
                AndroidUtils.toastShort(exception.getErrorMessage());
            }

        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Keeps the token for the later check and uses the response code only when no code was entered
     * yet. The recipient list joins the distinct, non-blank cm, cu and ct access numbers in that
     * order with commas; for example, cm "X", cu "Y" and ct "X" give "X,Y". If all three are
     * blank, no SMS is sent. Any exception ends in a retry toast.
     */
    private void returnSmsContent(PhoneSMSCodeResponse pr) {

        try {
            mCheckToken = pr.token;
            if (StringUtils.isStickBlank(mCheckCode)) {
                mCheckCode = pr.code;
            }

            String phone_number = "";
            if (!StringUtils.isStickBlank(pr.cmAccessNumber)) {
                phone_number = pr.cmAccessNumber;
            }
            if (!StringUtils.isStickBlank(pr.cuAccessNumber) && !pr.cuAccessNumber.equals(pr.cmAccessNumber)) {
                phone_number = TextUtils.isEmpty(phone_number) ? pr.cuAccessNumber : phone_number + "," + pr.cuAccessNumber;
            }
            if (!StringUtils.isStickBlank(pr.ctAccessNumber) && !pr.ctAccessNumber.equals(pr.cmAccessNumber)
                    && !pr.ctAccessNumber.equals(pr.cuAccessNumber)) {

                phone_number = TextUtils.isEmpty(phone_number) ? pr.ctAccessNumber : phone_number + "," + pr.ctAccessNumber;
            }
            if (!StringUtils.isStickBlank(phone_number)) {
                ECUtils.sendSMS(mAct, phone_number, pr.code);
            }

        } catch (Exception e) {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.unknow_error_retry));
        }
    }

    /**
     * Always sends action "register", even in recovery mode, with the type under "lname"; the
     * current activity is not finished.
     */
    private void gotoSetPwdActivity(String type) {
        Bundle b = new Bundle();
        b.putString("lname", type);
        b.putString("mPhone", mPhone);
        b.putString("mCheckCode", mCheckCode);
        b.putString("action", "register");
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECSetPwdActivity.class, b);
        mAct.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Handles only request code 1. Both dialog buttons verify with mCheckToken, and only the OK
     * button shows a loading dialog first; an exception while building the dialog is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            try {
                DialogFactory.showMyDialog2Btn(mAct, null, AndroidUtils.s(R.string.account_4),
                        AndroidUtils.s(R.string.btn_dialog_cancel), new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                remoteCheckSmsContent(mCheckToken);
                            }
                        }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View v) {

                                LoadingDialog.getInstance().showLoading(mAct, AndroidUtils.s(R.string.account_5),
                                        true, false);
                                remoteCheckSmsContent(mCheckToken);
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cancels only the getCodeAndCheckAndSend task; requests sent by the other methods are not
     * tracked here.
     */
    public void onDestroy() {
        if (mTaskId > 0) {
            TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
        }
    }
}
