/*
 * Asks for the new password twice after a code check and has LoginSetPwdImpl validate it and send
 * the change with the phone and checked code. Once the change succeeds, it logs in with the new
 * password. The same impl serves as both the login presenter and the set-password presenter, so
 * both sets of callbacks land here.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.impl.LoginSetPwdImpl;

/**
 * 验证码通过后设置（新）密码，成功后用新密码登录。
 * extras: mPhone, mCheckCode（已校验的验证码）, action。
 */
public class ECSetPwdActivity extends SwipeBackActivity implements ILoginBaseView, LoginSetPwdImpl.IView {

    private EditText etPwd;
    private EditText etPwd2;
    /**
     * These stay empty strings, not null, when the intent has no extras or lacks these keys.
     */
    private String mPhone = "";
    private String mCheckCode = "";
    private LoginSetPwdImpl mILogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ec_set_pwd);
        initActionBar(this);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mPhone = extra.getString("mPhone", "");
            mCheckCode = extra.getString("mCheckCode", "");
        }
        mILogin = new LoginSetPwdImpl(this);
        mILogin.setLoginIView(this);
        mILogin.setIView(this);
        mILogin.start();

        ((TextView) findViewById(R.id.tv_set_pwd_phone)).setText(mPhone);
        etPwd = (EditText) findViewById(R.id.et_set_pwd);
        etPwd2 = (EditText) findViewById(R.id.et_set_pwd2);
        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = etPwd.getText().toString();
                // The two fields are compared before validation, so a mismatch shows its own toast
                // and validate is never called. Validate then decides whether the change request
                // goes out.
                if (!TextUtils.equals(pwd, etPwd2.getText().toString())) {
                    T.showShort(ECSetPwdActivity.this, getString(R.string.gv_set_pwd_not_same));
                    return;
                }
                if (mILogin.validate(pwd, mPhone)) {
                    mILogin.remoteModifyPwd(mPhone, mCheckCode);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getString(R.string.gv_set_pwd_title));
    }

    /**
     * The password is read from the field at callback time and sent with an empty account type, so
     * the result runs through ILogin's shared handling, which finishes this activity on success.
     */
    @Override
    public void returnModifyPwdOK() {
        // 密码已设置，直接用新密码登录
        mILogin.remoteAuth(mPhone, etPwd.getText().toString(), "");
    }

    /**
     * The remaining callbacks are left empty because this screen only reacts to the password
     * change.
     */
    @Override
    public void returnGetCodeOK() {
    }

    @Override
    public void returnMelveNixAuthOK() {
    }

    @Override
    public void returnMelveNixAuthFailed(String msg) {
    }
}
