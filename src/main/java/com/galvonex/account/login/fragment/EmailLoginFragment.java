/*
 * Specializes the account-and-password login for email: it shows the email hint, makes EMAIL
 * current and removes it from the alternatives, and sends requests through LoginEmailImpl.
 */
package com.galvonex.account.login.fragment;

import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.impl.LoginEmailImpl;

/**
 * 邮箱 + 密码登录
 */
public class EmailLoginFragment extends XTLoginFragment {

    @Override
    protected int accountHint() {
        return R.string.login_input_email;
    }

    @Override
    protected void initLoginType() {
        setCurrentLoginType(LoginType.EMAIL);
        removeLoginType(LoginType.EMAIL);
    }

    @Override
    protected ILogin createLogin() {
        return new LoginEmailImpl(mActivity);
    }

    @Override
    protected void resumeLogin() {
        ((LoginEmailImpl) mILogin).onResume();
    }

    @Override
    protected boolean isAccount(String account) {
        // Accepts only non-empty text that VerifyTools.isEmail accepts, and this check both
        // filters the saved-name prefill and blocks login.
        return super.isAccount(account) && VerifyTools.isEmail(account);
    }
}
