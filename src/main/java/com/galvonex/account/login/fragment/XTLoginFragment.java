/*
 * Provides the shared account-and-password login screen that other screens extend. A subclass
 * changes the hint, login type, request object, account check and account type through overridable
 * methods that the lifecycle calls in turn. The hint and login type are set while the view is
 * built, the request object once the activity exists, and the resume hook in onResume. The account
 * check runs both on the saved-name prefill and before login. Used as is, it accepts any non-empty
 * account, uses LoginPhoneImpl and sends an empty account type.
 */
package com.galvonex.account.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.impl.LoginPhoneImpl;
import com.galvonex.account.login.iinterface.ILogin;

/**
 * 账号（手机号/邮箱）+ 密码登录
 */
public class XTLoginFragment extends LoginBaseFragment {

    private EditText etAccount;
    private EditText etPwd;

    /** The account hint and the message for a missing or wrong account. */
    protected int accountHint() {
        return R.string.login_input_account;
    }

    protected void initLoginType() {
        // Unlike the email and JDY screens, the default keeps its type in the alternatives list.
        setCurrentLoginType(LoginType.MORE);
    }

    protected ILogin createLogin() {
        return new LoginPhoneImpl(mActivity);
    }

    /**
     * Casts to LoginPhoneImpl, so a subclass whose createLogin returns another type must also
     * override this method, as the email and JDY screens do.
     */
    protected void resumeLogin() {
        ((LoginPhoneImpl) mILogin).onResume();
    }

    protected boolean isAccount(String account) {
        return !TextUtils.isEmpty(account);
    }

    /** The account type that the login request sends. */
    protected String accountType() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_account, container, false);
        etAccount = (EditText) root.findViewById(R.id.et_login_account);
        etAccount.setHint(accountHint());
        etPwd = (EditText) root.findViewById(R.id.et_login_pwd);
        root.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, ECRegisterRealActivity.class, extra);
            }
        });
        initThirdLogin(true, root);
        initLoginType();
        ((LoginActivity) getActivity()).addChangeEnvironment(root.findViewById(R.id.iv_login_logo));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mILogin = createLogin();
        mILogin.setLoginIView(this);
        mILogin.start();
        // The inherited mPhone falls back to the name saved after the last successful login, and
        // it is shown only if isAccount accepts it.
        if (TextUtils.isEmpty(mPhone)) {
            mPhone = AppSPConfigModule.getInstance().fetchString("login_user_name");
        }
        if (isAccount(mPhone)) {
            etAccount.setText(mPhone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeLogin();
    }

    private void login() {
        // The account is only trimmed, with no space or hyphen removal as on the phone screen, and
        // the password is not trimmed.
        String account = etAccount.getText().toString().trim();
        password = etPwd.getText().toString();
        if (!isAccount(account)) {
            ToastUtils.showMessage(mActivity, getString(accountHint()));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(mActivity, getString(R.string.login_input_pwd));
            return;
        }
        mPhone = account;
        UserPrefs.setCurrentInputUserName(mPhone);
        // The entered account becomes mPhone, so returnMelveNixAuthOK saves this exact text for
        // the next prefill.
        mILogin.remoteAuth(mPhone, password, accountType());
    }

    @Override
    public void returnGetCodeOK() {
    }

    @Override
    public void returnMelveNixAuthOK() {
        AppSPConfigModule.getInstance().putString("login_user_name", mPhone);
    }

    @Override
    public void returnMelveNixAuthFailed(String msg) {
        // Clears only the password after a failed login.
        etPwd.setText("");
    }
}
