/*
 * Logs in with a phone number and password. The number is cleaned, combined with the code from the
 * country-code picker, remembered as the current input, and sent through LoginPhoneImpl with an
 * empty account type. The login object is made in onActivityCreated, before onResume casts it back
 * to LoginPhoneImpl. The field is prefilled from the inherited mPhone or, failing that, from the
 * name saved after the last successful login.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.impl.LoginPhoneImpl;

/**
 * 手机号 + 密码登录
 */
public class PhoneLoginFragment extends LoginBaseFragment {

    private EditText etPhone;
    private EditText etPwd;
    private PhoneCountryCodeUI mPhoneCountryCodeUI;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_phone, container, false);
        etPhone = (EditText) root.findViewById(R.id.et_login_phone);
        etPwd = (EditText) root.findViewById(R.id.et_login_pwd);
        mPhoneCountryCodeUI = new PhoneCountryCodeUI(getActivity());
        mPhoneCountryCodeUI.setFragment(this);
        mPhoneCountryCodeUI.onCreate(root);
        root.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        root.findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inherited extra bundle on to the registration screen.
                ActivityIntentTools.gotoActivityNotFinishWithBundle(mActivity, ECRegisterRealActivity.class, extra);
            }
        });
        initThirdLogin(true, root);
        // Marks phone login as current and drops it from the list of other login choices, as the
        // email and JDY fragments do for their own types.
        setCurrentLoginType(LoginType.PHONE);
        removeLoginType(LoginType.PHONE);
        ((LoginActivity) getActivity()).addChangeEnvironment(root.findViewById(R.id.iv_login_logo));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mILogin = new LoginPhoneImpl(mActivity);
        mILogin.setLoginIView(this);
        mILogin.start();
        // ILogin.start fills only the login object's own mPhone, so the fragment falls back to the
        // saved name separately. The name is shown only if it passes isMobileNO, so a saved email
        // is not prefilled here.
        if (TextUtils.isEmpty(mPhone)) {
            mPhone = AppSPConfigModule.getInstance().fetchString("login_user_name");
        }
        if (!TextUtils.isEmpty(mPhone) && VerifyTools.isMobileNO(mPhone)) {
            etPhone.setText(mPhone);
        }
        if (!TextUtils.isEmpty(mCountryName)) {
            mPhoneCountryCodeUI.setCountryName(mCountryName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginPhoneImpl) mILogin).onResume();
    }

    private void login() {
        // Spaces and hyphens are removed, so "138 0013-8000" becomes "13800138000"; the password
        // is kept exactly as typed.
        String phone = etPhone.getText().toString().replaceAll("[ -]", "").trim();
        password = etPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showMessage(mActivity, getString(R.string.login_input_phone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(mActivity, getString(R.string.login_input_pwd));
            return;
        }
        // The combined number replaces mPhone, is saved as the current input name, and is the
        // value returnMelveNixAuthOK later stores.
        mPhone = VerifyTools.getChinaPhone(mPhoneCountryCodeUI.getCode(), phone);
        UserPrefs.setCurrentInputUserName(mPhone);
        mILogin.remoteAuth(mPhone, password, "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports whether China was chosen, and the phone field is adjusted to match.
        boolean isChina = mPhoneCountryCodeUI.onActivityResult(requestCode, resultCode, data);
        mPhoneCountryCodeUI.setEditTextContext(etPhone, isChina);
    }

    @Override
    public void returnGetCodeOK() {
    }

    @Override
    public void returnMelveNixAuthOK() {
        // Saved for the next prefill in onActivityCreated.
        AppSPConfigModule.getInstance().putString("login_user_name", mPhone);
    }

    @Override
    public void returnMelveNixAuthFailed(String msg) {
        // Only the password is cleared; the number stays for another try.
        etPwd.setText("");
    }
}
