/*
 * Drives the set-new-password step. validate checks the entered password and encodes it with the
 * phone. remoteModifyPwd then sends that encoded value, the phone and the check code in a
 * change-password request. On success it reports back through IView.
 */
package com.galvonex.account.login.impl;

import android.app.Activity;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.ShellUtils;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ChangePasswordRequest;

/**
 * 登录 -设置新密码 -联系电话界面
 */
public class LoginSetPwdImpl extends ILogin {
    /**
     * Set only by a successful validate, and read by remoteModifyPwd, so validate must run first
     * with the same phone.
     */
    private String encryptedPassword;

    private IView mIView;

    public void setIView(IView mIView){
        this.mIView = mIView;
    }

    public LoginSetPwdImpl(Activity activity) {
        super(activity);
    }

    /** 远程修改密码 */
    public void remoteModifyPwd(final String mPhone, final String mCheckCode) {
        NetManager.getInstance().sendRequest(
                new ChangePasswordRequest(mPhone, encryptedPassword, mCheckCode, new Response.Listener<Void>() {
                    @Override
                    protected void onSuccess(Void response) {
                        // Stores the phone as the last entered user name before the view is told
                        // the change succeeded.
                        UserPrefs.setCurrentInputUserName(mPhone);
                        mIView.returnModifyPwdOK();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // Failures only show the server's message; the view is not notified.
                        T.showShort(MelvenixApplication.getContext(), exception.getErrorMessage());
                    }
                }));
    }

    public boolean validate(String pwd,String mPhone){
        boolean validate = false;
        if (!StringUtils.isBlank(pwd)) {
            // Bounds are inclusive: 6 and 18 characters pass, while 5 or 19 show the account_18
            // message.
            if (pwd.length() >= 6 && pwd.length() <= 18) {
                // The phone is encoded together with the password, so the result is tied to that
                // number.
                encryptedPassword = ShellUtils.encodeLoginInfo(mPhone, pwd);
                validate = true;
            } else {
                T.showShort(activity, AndroidUtils.s(R.string.account_18));
            }
        } else {
            T.showShort(activity, AndroidUtils.s(R.string.account_17));
        }
        return validate;
    }

    public interface IView {
        void returnModifyPwdOK();
    }
}
