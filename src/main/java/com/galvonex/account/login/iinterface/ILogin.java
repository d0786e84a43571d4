/*
 * Runs the login requests behind the login screens: password login through MCloudBusiness followed
 * by a user check, login with the temporary token held in RuntimeConfig, third-party token login,
 * and sending activation codes. Every successful login ends in onAuthOK, which records the
 * success, notifies the view and finishes the activity. Login failures show a toast and reach the
 * view through returnMelveNixAuthFailed. The argument form of remoteAuth stores the account and
 * password so the no-argument form can repeat it, or fall back to the token when no password was
 * given.
 */
package com.galvonex.account.login.iinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.org.renreto.base.ZlzBase;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ActiveUserRequest;

/**
 * 登录逻辑基类：账号密码登录、临时令牌登录、第三方登录与激活短信。
 * 结果通过 ILoginBaseView 回调给界面。
 */
public class ILogin {

    protected Activity activity;
    protected ILoginBaseView mILoginBaseView;
    /** 登录账号（手机号/邮箱/账号），start() 从界面的 extras("mPhone") 读取 */
    protected String mPhone = "";
    /**
     * Password of the last three-argument remoteAuth; it stays empty until then.
     */
    protected String mPassword = "";

    public ILogin(Activity activity) {
        this.activity = activity;
    }

    public void setLoginIView(ILoginBaseView view) {
        mILoginBaseView = view;
    }

    /**
     * Overwrites mPhone only when the extra is present and not blank; otherwise the earlier value
     * stays.
     */
    public void start() {
        Bundle extra = activity.getIntent().getExtras();
        if (extra != null && !StringUtils.isStickBlank(extra.getString("mPhone"))) {
            mPhone = extra.getString("mPhone");
        }
    }

    /**
     * 已输入账号密码时用账号密码登录，否则用上一次登录请求得到的临时令牌登录（注册激活之后）。
     */
    public void remoteAuth() {
        // A blank mPassword means no non-blank password has been passed to the three-argument
        // remoteAuth, so the temporary token is used instead.
        if (!StringUtils.isStickBlank(mPassword)) {
            remoteAuth(mPhone, mPassword, "");
        } else {
            remoteAuthByTmpToken();
        }
    }

    /**
     * 账号密码登录：loginzlz + authToken（MCloudBusiness），再由 RegisterFlowUtil 校验用户并进入主界面。
     */
    public void remoteAuth(final String userName, final String password, String accountType) {
        // Stored before the request so that a later no-argument remoteAuth repeats the same login.
        mPhone = userName;
        mPassword = password;
        MCloudBusiness.remoteAuth(activity, accountType, new MCloudBusiness.AuthDelegate() {
            @Override
            public boolean onFinish(com.galvonex.network.Response resp) {
                // Only a failed response is handled here, through onAuthFailed, which shows a
                // toast and calls returnMelveNixAuthFailed.
                if (!resp.isSuccess()) {
                    onAuthFailed(resp.getError());
                }
                return true;
            }

            @Override
            public boolean afterLoginToEmpServer() {
                // The dialog shown here is closed by onAuthOK on success or by onFailed below.
                LoadingDialog.getInstance().showLoading(activity, AndroidUtils.s(R.string.account_63));
                RegisterFlowUtil.getInstance().startVerifyUser(activity, userName, password,
                        new RegisterFlowUtil.VerifyUserListener() {
                            @Override
                            public void onSuccess(com.melvenix.android.domain.User user) {
                                // kept (obscured) for the automatic login and a light app's password check
                                UserPrefs.setPassword(password);
                                onAuthOK();
                            }

                            @Override
                            public void onFailed(int exceptionCode, String errorMsg) {
                                LoadingDialog.getInstance().dismissLoading();
                                ToastUtils.showMessage(activity, errorMsg);
                                if (mILoginBaseView != null) mILoginBaseView.returnMelveNixAuthFailed(errorMsg);
                            }
                        }, true);
                return true;
            }
        }, ShellContextParamsModule.getInstance().getCurCust3gNo(), userName, password);
    }

    private void remoteAuthByTmpToken() {
        // Uses the temporary token, secret and network held in RuntimeConfig; a cancel does
        // nothing.
        SchemeUtil.startLoginByToken(activity, RuntimeConfig.tmpOpenToken, RuntimeConfig.getTmpTokenSecret(),
                RuntimeConfig.getTmpNetwork(), null, new SchemeUtil.LoginByTokenListener() {
                    @Override
                    public void onLoginCancel() {
                    }

                    @Override
                    public void onLoginFailed(String error) {
                        ToastUtils.showMessage(activity, error);
                        if (mILoginBaseView != null) mILoginBaseView.returnMelveNixAuthFailed(error);
                    }

                    @Override
                    public void onLoginSuccessInitOK() {
                        // onAuthOK finishes the activity before the home-screen check runs with
                        // that same activity.
                        onAuthOK();
                        RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(activity);
                    }

                    @Override
                    public void onLoginSuccessInitFailed() {
                        // Calls this listener's own onLoginFailed, so it gives the toast and the
                        // view callback with the generic login-failed text.
                        onLoginFailed(AndroidUtils.s(R.string.login_fail));
                    }
                }, true);
    }

    /**
     * Shared success path for password, token and third-party login. It closes the dialog, records
     * the success in UserPrefs, notifies ZlzBase, tells the view, broadcasts the login-succeeded
     * action and finishes the activity, with the view told before the finish.
     */
    private void onAuthOK() {
        LoadingDialog.getInstance().dismissLoading();
        UserPrefs.setLoginMelveNixSuccess(true);
        ZlzBase.ins().mZlzAction.onKdLogin();
        if (mILoginBaseView != null) mILoginBaseView.returnMelveNixAuthOK();
        activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        activity.finish();
    }

    private void onAuthFailed(NetworkException error) {
        // A null error, as from a third-party init failure, gives the generic login-failed text.
        String msg = error != null ? error.getErrorMessage() : AndroidUtils.s(R.string.login_fail);
        ToastUtils.showMessage(activity, msg);
        if (mILoginBaseView != null) mILoginBaseView.returnMelveNixAuthFailed(msg);
    }

    /**
     * 第三方账号登录（微信等）
     */
    public void login3rdAccount(String token, String secret, String thirdType, String thirdCode,
                                String checkBindPhone, String networkId) {
        // Third-party success follows the same path as token login: onAuthOK, then the home-screen
        // check. A failed response shows its own error.
        ThirdpartyAccountUtil.startLoginBy3rdToken(activity, token, secret, thirdType, thirdCode, checkBindPhone,
                networkId, new ThirdpartyAccountUtil.LoginByThirdTokenListener() {
                    @Override
                    public void onLoginCancel() {
                    }

                    @Override
                    public void onLoginSuccessInitOK() {
                        onAuthOK();
                        RegisterFlowUtil.getInstance().checkForGotoHomeMainActivity(activity);
                    }

                    @Override
                    public void onLoginSuccessInitFailed() {
                        onAuthFailed(null);
                    }

                    @Override
                    public void onLoginFailed(com.galvonex.network.Response rep) {
                        onAuthFailed(rep.getError());
                    }
                }, true);
    }

    /**
     * 按 flag/激活 token 发送（或语音播报）激活验证码：openaccess/newrest/sendByToken
     *
     * @param isRegister 注册流程（flag 来自注册）或用户激活（flag 为 activeToken）
     * @param userId     第三方账号 id，有值时按微信账号发送
     * @param codeWay    "0" 短信，"1" 语音
     */
    public void sendActiveCodeSms(String phone, String flag, final boolean isRegister, String userId, String codeWay) {
        CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
        // The flag carries either the registration flag or, when called from
        // remoteActivePhoneCode, the activeToken.
        request.flag = flag;
        request.phone = phone;
        request.userId = userId;
        request.voiceCode = codeWay;
        NetInterface.doHttpRemote(activity, request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // Success reaches the view as returnGetCodeOK. A failure is only shown as a toast,
                // and the view is not told.
                if (r.isOk()) {
                    if (mILoginBaseView != null) mILoginBaseView.returnGetCodeOK();
                } else {
                    ToastUtils.showMessage(activity, r.getError());
                }
            }
        });
    }

    /**
     * 没有激活 token 时先激活用户拿到 activeToken，再发送激活验证码
     */
    public void remoteActivePhoneCode(final String phone, final String codeWay) {
        // Works in two steps: ActiveUserRequest fetches an activeToken, which then goes as the
        // flag of sendActiveCodeSms with no user id. A failed activation only shows a toast and
        // sends no code.
        NetManager.getInstance().sendRequest(new ActiveUserRequest(phone,
                new com.galvonex.network.Response.Listener<BaseLoginRequest.Result>() {
                    @Override
                    protected void onSuccess(BaseLoginRequest.Result response) {
                        sendActiveCodeSms(phone, response.activeToken, false, null, codeWay);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        ToastUtils.showMessage(activity, error.getErrorMessage());
                    }
                }));
    }
}
