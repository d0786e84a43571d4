/*
 * Lets the user request an SMS verification code for a phone number. The number is either passed
 * in through EXTRA_FROM_PHONE and shown read-only, or typed into an input field when none is
 * passed. onCreate reads the extra before initLayout and initListener, since both choose their
 * views and listeners by whether mTrustedPhone is empty. The submit button sends the number
 * through getSmsCode, and a successful reply opens ECVerificationCodeActivity for a result with
 * action "trust". An OK result from that screen finishes this one, while OK results for request
 * code 118 go to PhoneCountryCodeUI, whose return value sets isChina.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVCodeRequest;
import com.dornemex.eas.eclite.message.openserver.MobileBindGetVodeResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.PhoneCountryCodeUI;

public class TrustedDevicePhoneActivity extends MelveNixFragmentActivity {
    /**
     * Intent extra key for the preset phone number; when it is absent or empty, the screen asks
     * the user to type one.
     */
    public static final String EXTRA_FROM_PHONE = "extra_phone_trusted";
    /**
     * Request code for the verification code screen; an OK result carrying it closes this
     * activity.
     */
    private static final int REQ_CHECK_PHONE = 321;

    private Activity mAct;
    // 屏幕布局相关的对象定义
    private View rootView;
    private TextView tvPhoneNo;
    private View mPhoneView;
    private Button btn_login_next;
    private EditText reg_phone_number;
    private String mTrustedPhone;
    private String mPhone;
    /**
     * Starts true, so typed numbers get separators until a result handled by PhoneCountryCodeUI
     * sets it otherwise.
     */
    private boolean isChina = true;
    private PhoneCountryCodeUI mPhoneCountryCodeUI;

    /**
     * Opens the screen with a preset number; passing null or an empty string shows the input field
     * instead.
     */
    public static void actionToTrustedValid(Activity activity, String phone) {
        Intent intent = new Intent(activity, TrustedDevicePhoneActivity.class);
        intent.putExtra(EXTRA_FROM_PHONE, phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        setContentView(R.layout.act_trusted_device_phone);
        // Must be read before initLayout and initListener, which both branch on whether this value
        // is empty.
        mTrustedPhone = getIntent().getStringExtra(EXTRA_FROM_PHONE);
        initActionBar(this);
        initLayout();
        initListener();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(com.melvenix.lib.R.string.nav_back));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        ActivityUtils.hideInputManager(this);

        mPhoneCountryCodeUI = new PhoneCountryCodeUI(this);
        mPhoneCountryCodeUI.onCreate(null);
    }

    /**
     * 初始化布局界面
     */
    protected void initLayout() {
        rootView = findViewById(R.id.root_view);
        btn_login_next = (Button) findViewById(R.id.loginSubmitBtn);
        // Disabled until there is something to submit: typed text enables it in afterTextChanged,
        // and a preset number enables it right away below.
        btn_login_next.setEnabled(false);
        reg_phone_number = (EditText) findViewById(R.id.et_number);
        mPhoneView = findViewById(R.id.phone_layout);
        tvPhoneNo = (TextView) findViewById(R.id.tv_phone_number);
        // Exactly one of the read-only number view and the input layout is left visible.
        if (TextUtils.isEmpty(mTrustedPhone)) {
            tvPhoneNo.setVisibility(View.GONE);
            mPhoneView.setVisibility(View.VISIBLE);
        } else {
            tvPhoneNo.setVisibility(View.VISIBLE);
            tvPhoneNo.setText(mTrustedPhone);
            btn_login_next.setEnabled(true);
            mPhoneView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化按钮等基本事件监听
     */
    protected void initListener() {
        // Tapping the background hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(TrustedDevicePhoneActivity.this);
            }
        });
        btn_login_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preset number is sent as is; a typed number must first pass
                // validatePhoneAndCode, which stores the cleaned number in mPhone.
                if (TextUtils.isEmpty(mTrustedPhone)){
                    if (validatePhoneAndCode()) {
                        getSmsCode(mPhone);
                    }
                }else{
                    getSmsCode(mTrustedPhone);
                }
            }
        });

        // The watcher is only added in typed-number mode, because the input layout is hidden
        // otherwise.
        if (TextUtils.isEmpty(mTrustedPhone)) {
            reg_phone_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (isChina) {//中国对电话号码设置分隔符
                        DeviceTool.setEditInputPhoneSeparator(reg_phone_number);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty input, such as after deleting the last digit, disables submit; any
                    // content enables it, even separators alone, and the blank check is left to
                    // validatePhoneAndCode.
                    if (editable.length() <= 0) {
                        btn_login_next.setEnabled(false);
                    } else {
                        btn_login_next.setEnabled(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }


    /**
     * 获取验证码成功后，加载验证码Activity
     */
    protected void returnGetCodeOK(String phone) {
        // Extras passed to ECVerificationCodeActivity: the number under "mPhone" and "trust" under
        // "action"; using REQ_CHECK_PHONE makes its OK result finish this screen.
        Bundle map = new Bundle();
        map.putString("mPhone", phone);
        map.putString("action", "trust");
        ActivityIntentTools.gotoActivityForResultWithBundle(mAct, ECVerificationCodeActivity.class, map, REQ_CHECK_PHONE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private boolean validatePhoneAndCode() {
        boolean validate = false;
        // Cleared first, so a failed check leaves no number from an earlier attempt.
        mPhone = null;
        String phone = DeviceTool.getEditInputTextWithoutSeparator(reg_phone_number);
        // Checks the raw trimmed text, while phone has its separators removed: input made only of
        // separators passes this check, fails the blank test and shows the invalid-number toast.
        if (isNull(reg_phone_number)) {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.toast_error_phone_number_can_not_empty));
            reg_phone_number.requestFocus();
        } else if (!StringUtils.isBlank(phone)) {
            mPhone = phone;
            // Combines the code chosen in PhoneCountryCodeUI with the number; the result is what
            // getSmsCode sends.
            mPhone = VerifyTools.getChinaPhone(mPhoneCountryCodeUI.getCode(), mPhone);
            validate = true;
        } else {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.toast_error_phone_number_invalid));
        }
        return validate;
    }

    protected boolean isNull(EditText editText) {
        String str = editText.getText().toString().trim();
        return null == str || str.length() <= 0;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here; cancelled results just reach super.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQ_CHECK_PHONE){
                // The code was verified, so this screen closes, and the return skips the super
                // call.
                finish();
                return;
            }
            if(requestCode == 118){//选择国际区号时的返回事件
                isChina =  mPhoneCountryCodeUI.onActivityResult(requestCode, resultCode, data);
                mPhoneCountryCodeUI.setEditTextContext(reg_phone_number, isChina);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void getSmsCode(String phone) {
        MobileBindGetVCodeRequest request = new MobileBindGetVCodeRequest();
        // Uses the openId from Me when it is non-empty, and otherwise falls back to the one from
        // ShellContextParamsModule.
        request.openId = TextUtils.isEmpty(Me.get().openId) ? ShellContextParamsModule.getInstance().getOpenId():Me.get().openId;
        request.phone = phone;
        NetInterface.doSimpleHttpRemoter(request, new MobileBindGetVodeResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // The reply may arrive after the user has left; a finishing activity shows no
                // toast and starts no screen.
                if (ActivityUtils.isActivityFinishing(TrustedDevicePhoneActivity.this))
                    return;
                if (r.isOk()) {
                    returnGetCodeOK(phone);
                } else {
                    returnGetCodeFailed(r.getError());
                }
            }
        });
    }

    /**
     * Shows the server's error text as a short toast, leaving the user on this screen to retry.
     */
    protected void returnGetCodeFailed(String reason) {
        T.showShort(mAct, reason);
    }
}
