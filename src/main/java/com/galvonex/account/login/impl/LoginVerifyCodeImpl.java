/*
 * Runs the verification-code step of several phone-account flows: it requests, resends and checks
 * SMS or voice codes, then continues according to an action string ("from_3td", "register",
 * "forget", "trust", "active"). Public methods build request objects and send them through
 * NetInterface callbacks or NetManager listeners. Results go to the IView passed to setIView,
 * while resend successes and final logins go to the base class's mILoginBaseView. setIView must be
 * called before any reply arrives, because every callback uses mIView without a null check. For
 * the forgot-password resend, getCodeAndShowImage stores mCodeId, and checkPicCodeAndGetSmsCode
 * later sends it with the typed picture code.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import cn.org.renreto.base.ZlzBase;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.MyDialogBtnEdit;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.CheckPictureCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDResponse;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVCodeRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVodeResponse;
import com.dornemex.eas.eclite.message.openserver.MobileBindThirdAccountRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindThirdAccountResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeRequest;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.message.openserver.VerifyCheckCodeOnlyRequest;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.UpdatePhoneAccountRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;

/**
 * The server checks in gotoBtnNext, trustValidPhone, startBindThird and remoteCheckCode never send
 * the raw check code; each first passes it through ShellUtils.encodeLoginInfo together with
 * mPhone. remotePhoneSMSCheckCode is the one place where the token is sent as given.
 */
public class LoginVerifyCodeImpl extends ILogin {

    /**
     * Receives every failure and the SMS results; it stays null until setIView is called.
     */
    private IView mIView;
    /**
     * Holds the constructor's activity so the code can reach ECVerificationCodeActivity methods
     * and getString; the base-class activity is used for network calls, setResult and finish.
     */
    private Activity mActivity;

    public void setIView(IView IView) {
        mIView = IView;
    }

    /**
     * Callbacks that report request outcomes back to the screen; resend successes are not reported
     * here but through mILoginBaseView.
     */
    public interface IView {

        //获取验证码(短信)成功
        void returnPhoneSMSInfoOK(PhoneSMSCodeResponse response);

        //获取信息失败
        void returnPhoneSMSInfoFailed(String error);

        //验证验证码成功
        void returnPhoneSMSCheckCodeOK(String checkCode);

        //验证验证码失败
        void returnPhoneSMSCheckCodeFailed(String error, boolean debug);

        /**
         * Takes the server error code and message when a code check, a trust update, a third-party
         * bind or a registration fails; the debug argument of returnPhoneSMSCheckCodeFailed above
         * receives the showToast flag from remotePhoneSMSCheckCode.
         */
        void returnCheckCodeFailed(int errorCode, String errorCodeStr);

        /**
         * Used when a resend or picture-code check fails, and also when login by token fails in
         * remoteAuthByToken.
         */
        void returnGetCodeFailed(String error);
    }

    /**
     * Passes the activity to the base class and also keeps it in mActivity.
     */
    public LoginVerifyCodeImpl(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    /**
     * 获取手机信息
     */
    public void remotePhoneSMSCode() {
        // Requests the phone's SMS information for mPhone; both the error and the success path go
        // to mIView.
        final PhoneSMSCodeRequest request = new PhoneSMSCodeRequest();
        request.setPhone(mPhone);
        NetInterface.doHttpRemote(activity, request, new PhoneSMSCodeResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                PhoneSMSCodeResponse pr = (PhoneSMSCodeResponse) r;
                if (!r.isOk()) {
                    mIView.returnPhoneSMSInfoFailed(r.getError());
                } else {
                    mIView.returnPhoneSMSInfoOK(pr);
                }
            }
        });
    }

    /**
     * 验证验证码(短信)
     */
    public void remotePhoneSMSCheckCode(String token, final boolean showToast) {
        // Sends the token unencoded; showToast is only forwarded as the second argument of the
        // failure callback.
        PhoneSMSCheckCodeRequest request = new PhoneSMSCheckCodeRequest(mPhone, token, new com.galvonex.network.Response.Listener<PhoneSMSCheckCodeRequest.ValiCheckCodeResult>() {

            @Override
            protected boolean handledBefore() {
                // Gives the listener the activity's finishing state; none of the other requests in
                // this class has a guard like this.
                return ActivityUtils.isActivityFinishing(activity);
            }

            @Override
            protected void onSuccess(PhoneSMSCheckCodeRequest.ValiCheckCodeResult response) {
                // A reply that arrives but reports a failed check is shown with a fixed string
                // resource, while a network failure carries the exception's own message.
                if (!response.isCheckSuccess()) {
                    mIView.returnPhoneSMSCheckCodeFailed(AndroidUtils.s(R.string.account_58), showToast);
                } else {
                    mIView.returnPhoneSMSCheckCodeOK(response.getCheckCode());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                mIView.returnPhoneSMSCheckCodeFailed(exception.getErrorMessage(), showToast);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Chooses the next step from the action. For example, "trust" calls trustValidPhone(code,
     * true), which sends type "2". "register" and "active" both use remoteCheckCode. Any other
     * action opens the set-password screen without any server check, and only when the host is
     * ECVerificationCodeActivity.
     */
    public void gotoBtnNext(final String action, final String mCheckCode) {
        TrackUtil.traceEvent("invite_vcode_next");
        TrackUtil.traceEventVCode("reg_vcode_click", action);
        if ("from_3td".equals(action)) {
            // The encoded code is sent only to verify it; startBindThird encodes the raw
            // mCheckCode again for the bind request.
            final String encryptedCc = ShellUtils.encodeLoginInfo(mPhone, mCheckCode);
            VerifyCheckCodeOnlyRequest request = new VerifyCheckCodeOnlyRequest();
            request.phone = mPhone;
            request.checkCode = encryptedCc;

            NetInterface.doHttpRemote(activity, request, new OpenResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (!r.isOk()) {
                                mIView.returnCheckCodeFailed(r.getErrorCode(), r.getError());
                            } else {
                                // Binding starts only after the server accepts the code, so a
                                // wrong code never reaches MobileBindThirdAccountRequest.
                                startBindThird(action, mCheckCode);
                            }
                        }
                    });

        } else if ("register".equals(action)) {
            // 注册
            remoteCheckCode(mCheckCode);

        } else if ("forget".equals(action)) {
            // 忘记密码
            final String encryptedCc = ShellUtils.encodeLoginInfo(mPhone, mCheckCode);
            VerifyCheckCodeOnlyRequest request = new VerifyCheckCodeOnlyRequest();
            request.phone = mPhone;
            request.checkCode = encryptedCc;

            NetInterface.doHttpRemote(activity, request, new OpenResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (!r.isOk()) {
                                mIView.returnCheckCodeFailed(r.getErrorCode(), r.getError());
                            } else {
                                // If the host is any other activity, a verified code leads
                                // nowhere.
                                if (mActivity instanceof ECVerificationCodeActivity) {
                                    ((ECVerificationCodeActivity) mActivity).gotoSetPwdActivity();
                                }
                            }
                        }
                    });

        } else if ("trust".equals(action)) {
            //可信设备
            trustValidPhone(mCheckCode, true);
        } else if ("active".equals(action)) {
            //用户激活
            remoteCheckCode(mCheckCode);
        } else {
            // Reached for unrecognised actions, including null, because every comparison above
            // puts the constant first.
            if (mActivity instanceof ECVerificationCodeActivity) {
                ((ECVerificationCodeActivity) mActivity).gotoSetPwdActivity();
            }
        }
    }

    /**
     * 添加可信手机设备
     *
     * @param mCheckCode
     * @param isOld      true 时类型参数为 "2",否则为 "3"
     */
    public void trustValidPhone(String mCheckCode, final boolean isOld) {
        // Registers the phone as a trusted device and then either finishes the screen or, when no
        // account is logged in yet, logs in by token.
        UpdatePhoneAccountRequest request = new UpdatePhoneAccountRequest(new com.galvonex.network.Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void response) {
                // With an existing login, the device is marked reliable in UserPrefs before the
                // activity returns RESULT_OK and finishes.
                if (AccountUtil.hasLoginedAccount()) {
                    ToastUtils.showMessage(activity, mActivity.getString(R.string.toast_82));
                    UserPrefs.setDeviceReliable(true);
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                } else {
                    // Without a login, the screen stays open until remoteAuthByToken succeeds.
                    remoteAuthByToken();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                mIView.returnCheckCodeFailed(exception.getErrorCode(), exception.getErrorMessage());
            }
        });

        String encodedCheckCode = ShellUtils.encodeLoginInfo(mPhone, mCheckCode);
        // The only caller in this class passes true, so the type sent from here is always "2".
        String s = isOld ? "2" : "3";
        // Parameter order is open token, phone, encoded code, type.
        request.setParams(HttpRemoter.openToken, mPhone, encodedCheckCode, s);
        NetManager.getInstance().sendRequest(request);
    }

    // 验证验证码成功后
    private void startBindThird(final String action, final String mCheckCode) {
        // Binds the phone to the third-party user in ThirdpartyAccountUtil.userId, using the raw
        // check code encoded again with mPhone.
        MobileBindThirdAccountRequest req = new MobileBindThirdAccountRequest();
        req.userId = ThirdpartyAccountUtil.userId;
        req.account = mPhone;
        req.appClientId = "10213";
        String encodedCheckCode = ShellUtils.encodeLoginInfo(mPhone, mCheckCode);
        req.checkCode = encodedCheckCode;

        NetInterface.doHttpRemote(activity, req, new MobileBindThirdAccountResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        // The loading dialog is dismissed on both outcomes, before the response is
                        // examined.
                        LoadingDialog.getInstance().dismissLoading();
                        if (r.isOk()) {
                            // Only "from_3td" leads on to login3rdAccount with the stored token
                            // pair; for any other action a successful bind ends here.
                            if ("from_3td".equals(action)) {
                                login3rdAccount(ThirdpartyAccountUtil.doToken, ThirdpartyAccountUtil.doTokenSecret, "WECHAT",
                                        null, "0", mPhone);
                            }
                        } else {
                            mIView.returnCheckCodeFailed(r.getErrorCode(), r.getError());
                        }
                    }
                });
    }

    /**
     * 重新获取验证码
     */
    public void reSendCode(final String codeWay, final String action, String mFlag, String mActiveToken) {

        // codeWay must not be null, because codeWay.equals("1") below would throw; "1" is tracked
        // as a voice-code resend.
        TrackUtil.traceEventVCode("reg_vcode_resend", action);
        if (codeWay.equals("1")) {
            TrackUtil.traceEventVCode("reg_vcode_voice", action);
        }
        if ("from_3td".equals(action)) {
            TrackUtil.traceEvent("reg_ok");
            TrackUtil.sendRegisterSureType(AndroidUtils.s(R.string.btn_dialog_ok));
            CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
            // The third-party resend sends ThirdpartyAccountUtil.wechatToken as the flag, together
            // with the phone, code way and third-party user id.
            request.flag = ThirdpartyAccountUtil.wechatToken;
            request.phone = mPhone;
            request.voiceCode = codeWay;
            request.userId = ThirdpartyAccountUtil.userId;

            NetInterface.doHttpRemote(activity, request, new OpenResponse(),
                    new AsynCallback<Response>() {

                        @Override
                        public void callback(Response r) {
                            if (!r.isOk()) {
                                mIView.returnGetCodeFailed(r.getError());
                            } else {
                                // Success goes to the base view and failure to mIView, and the
                                // same split is used for every resend path.
                                mILoginBaseView.returnGetCodeOK();
                            }
                        }
                    });

        } else if ("forget".equals(action)) {
            // 找回密码
            final MyDialogBtnEdit dialog = DialogFactory.showMyDialogEditAndImage(activity, null, AndroidUtils.s(R.string.input_pic_check_code),
                    "", AndroidUtils.s(R.string.checkin_sign_repeat_title_left), null,
                    AndroidUtils.s(R.string.contact_makesure),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View view) {
                            // The dialog puts the typed picture code in the clicked view's tag; it
                            // is checked together with codeWay before an SMS is sent.
                            checkPicCodeAndGetSmsCode((String) view.getTag(), codeWay);
                        }
                    }, false);

            // Tapping the image fetches a new code id and image, which replaces mCodeId.
            dialog.getImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCodeAndShowImage(dialog);
                }
            });
            // The first image is loaded as soon as the dialog is shown.
            getCodeAndShowImage(dialog);
        } else if ("trust".equals(action)) {
            // The trust resend uses doSimpleHttpRemoter, so no activity is passed with this
            // request.
            MobileBindGetVCodeRequest req = new MobileBindGetVCodeRequest();
            req.openId = ShellContextParamsModule.getInstance().getOpenId();
            req.phone = mPhone;
            req.voiceCode = codeWay;

            NetInterface.doSimpleHttpRemoter(req, new MobileBindGetVodeResponse(), new AsynCallback<Response>() {

                @Override
                public void callback(Response r) {
                    if (r.isOk()) {
                        mILoginBaseView.returnGetCodeOK();
                    } else {
                        mIView.returnGetCodeFailed(r.getError());
                    }
                }
            });
        } else if ("register".equals(action)) {
            //注册
            TrackUtil.sendRegisterSureType(AndroidUtils.s(R.string.btn_dialog_ok));
            // Registration resends with mFlag and true; mActiveToken is ignored here.
            sendActiveCodeSms(mPhone, mFlag, true, null, codeWay);
        } else if ("active".equals(action)) {
            //激活用户
            if (!StringUtils.isStickBlank(mActiveToken)) {
                // Activation resends with the activation token and false when one is present; with
                // a blank token it falls back to remoteActivePhoneCode. Actions other than the
                // five handled here only record the tracking events.
                sendActiveCodeSms(mPhone, mActiveToken, false, null, codeWay);
            } else {
                remoteActivePhoneCode(mPhone, codeWay);
            }
        }
    }

    /**
     * Id of the picture code currently shown; it keeps its old value when a refresh fails and is
     * null until a fetch succeeds.
     */
    private String mCodeId;

    /**
     * Fetches a new picture-code id and loads its image into the dialog, showing the spinner in
     * the image's place while both steps run.
     */
    private void getCodeAndShowImage(final MyDialogBtnEdit dialog) {
        GetCodeIDRequest request = new GetCodeIDRequest();
        dialog.getLoadingProgressBar().setVisibility(View.VISIBLE);
        dialog.getImageView().setVisibility(View.INVISIBLE);
        NetInterface.doSimpleHttpRemoter(request, new GetCodeIDResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isOk()) {
                    // The id and image are dropped when the activity is finishing, so mCodeId is
                    // not updated in that case.
                    if (!ActivityUtils.isActivityFinishing(activity)) {
                        // Stored before the URL is built, because checkPicCodeAndGetSmsCode needs
                        // the bare id rather than the URL.
                        mCodeId = ((GetCodeIDResponse) r).codeId;
                        String codeId = ((GetCodeIDResponse) r).codeId;
                        // The image URL is HttpRemoter.getUrl(3) followed by the getcode_image_url
                        // resource formatted with the id.
                        codeId = HttpRemoter.getUrl(3)
                                + activity.getResources().getString(R.string.getcode_image_url, codeId);
                        // The refresh drawable is used as the placeholder, which matches tapping
                        // the image to reload it.
                        ImageLoaderUtils.displayImage(mActivity, codeId, dialog.getImageView(), R.drawable.login_tip_refresh, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                dialog.getLoadingProgressBar().setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view) {
                                // Every way the load can end hides the spinner and shows the
                                // image, so the user can always tap it to retry.
                                dialog.getLoadingProgressBar().setVisibility(View.GONE);
                                dialog.getImageView().setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                dialog.getLoadingProgressBar().setVisibility(View.GONE);
                                dialog.getImageView().setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                dialog.getLoadingProgressBar().setVisibility(View.GONE);
                                dialog.getImageView().setVisibility(View.VISIBLE);
                            }
                        });


                    }
                } else {
                    // A failed id fetch also shows the image again, which lets the user retry;
                    // mCodeId keeps the previous id.
                    dialog.getLoadingProgressBar().setVisibility(View.GONE);
                    dialog.getImageView().setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Sends mCodeId as last stored, so it only matches the picture the user saw if the latest
     * fetch succeeded.
     */
    private void checkPicCodeAndGetSmsCode(String code, final String codeWay) {
        CheckPictureCodeRequest request = new CheckPictureCodeRequest();
        request.phone = mPhone;
        request.codeId = mCodeId;
        request.code = code;
        request.voiceCode = codeWay;

        NetInterface.doHttpRemote(activity, request, new OpenResponse(),
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (!r.isOk()) {
                            mIView.returnGetCodeFailed(r.getError());

                        } else {
                            mILoginBaseView.returnGetCodeOK();
                        }
                    }
                });
    }

    /**
     * Logs in with the temporary token, secret and network held in RuntimeConfig; it is used only
     * after a trust update when no account is logged in.
     */
    private void remoteAuthByToken() {
        SchemeUtil.startLoginByToken(activity, RuntimeConfig.tmpOpenToken, RuntimeConfig.getTmpTokenSecret(),
                RuntimeConfig.getTmpNetwork(), null, new SchemeUtil.LoginByTokenListener() {

                    @Override
                    public void onLoginSuccessInitOK() {
                        // On success the Zlz action is told first, then the base view, and only
                        // then does the activity return RESULT_OK and finish.
                        ZlzBase.ins().mZlzAction.onKdLogin();
                        mILoginBaseView.returnMelveNixAuthOK();
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onLoginSuccessInitFailed() {
                        mIView.returnGetCodeFailed(AndroidUtils.s(R.string.login_fail));
                    }

                    @Override
                    public void onLoginFailed(String openId) {
                        // The listener's openId argument is shown as the error text.
                        mIView.returnGetCodeFailed(openId);
                    }

                    // Cancelling leaves the screen as it is, with no callback.
                    @Override
                    public void onLoginCancel() {
                    }
                }, false);
    }


    /**
     * 注册验证验证码
     */
    private void remoteCheckCode(String mCheckCode) {
        // Shared by registration and activation: it verifies the encoded code, activates the user,
        // and on success continues with remoteAuth from the base class.
        String encodedCheckCode = ShellUtils.encodeLoginInfo(mPhone, mCheckCode);
        VerifyCheckCodeAndActiveUserRequest request = new VerifyCheckCodeAndActiveUserRequest(false, new com.galvonex.network.Response.Listener<BaseLoginRequest.Result>() {

            @Override
            protected void onSuccess(BaseLoginRequest.Result response) {
                TrackUtil.traceEvent("reg_register_ok");
                remoteAuth();
            }

            @Override
            protected void onFail(NetworkException e) {
                mIView.returnCheckCodeFailed(e.getErrorCode(), e.getErrorMessage());
            }
        });
        // The phone and encoded code are set after the listener is built and before sending.
        request.setParams(mPhone, encodedCheckCode);
        NetManager.getInstance().sendRequest(request);
    }

}
