/*
 * Specializes the account-and-password login for JDY accounts: it shows the JDY hint, makes its
 * login type current and removes it from the alternatives, sends requests through CirrusCloudImpl,
 * and passes "JDY" as the account type.
 */
package com.galvonex.account.login.fragment;

import com.melvenix.client.R;
import com.galvonex.account.login.iinterface.ILogin;
import com.galvonex.account.login.impl.CirrusCloudImpl;

/**
 * 精斗云账号 + 密码登录
 */
public class CirrusCloudLoginFragment extends XTLoginFragment {

    @Override
    protected int accountHint() {
        return R.string.login_input_jdy_account;
    }

    @Override
    protected void initLoginType() {
        setCurrentLoginType(LoginType.JIND_DOU_YUN);
        removeLoginType(LoginType.JIND_DOU_YUN);
    }

    @Override
    protected ILogin createLogin() {
        return new CirrusCloudImpl(mActivity);
    }

    @Override
    protected void resumeLogin() {
        ((CirrusCloudImpl) mILogin).onResume();
    }

    @Override
    protected String accountType() {
        return "JDY";
    }
}
