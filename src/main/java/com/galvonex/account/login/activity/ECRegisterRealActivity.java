/*
 * Runs the phone-number screen used for sign-up and, when the isLoginForget extra is true, for
 * password recovery. The user types a phone number and asks the presenter for an SMS code. A
 * 60-second countdown, relayed through a Handler, then turns the get-code label into a resend
 * option. The next button passes the normalised phone and the typed code to the presenter. Title,
 * button texts and the agreement link depend on isLoginForget, which onCreate reads before the
 * layout is set up. A broadcast receiver closes the screen on success broadcasts; the receiver,
 * SMS model, timer and pending handler messages are released in onDestroy.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.org.renreto.lib.common.UrlConst;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.SMSReceiveModel;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.ui.view.LineLinearLayout;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.RegisterPhoneCapacity;
import com.galvonex.account.login.RegisterPhonePresenter;

/**
 * 手机号码注册界面
 */
public class ECRegisterRealActivity extends MelveNixFragmentActivity
        implements RegisterPhoneCapacity.IRegisterView, SMSReceiveModel.ICallback {
    private Activity mAct;
    private View rootView;
    private TextView btn_back_login;
    private Button btn_login_next;
    private TextView trouble_logging_click;
    private EditText reg_phone_number;
    private EditText et_code;
    private TextView reg_phone_number_txt;
    private TextView reg_phone_sms_load;
    /**
     * Stays null until the first countdown is requested, so the phone watcher and onDestroy check
     * it before cancelling.
     */
    private CountDownTimer registerDownTimer = null;
    /**
     * Starts true and is replaced by the country picker's result; while true, edits to the phone
     * field are reformatted with separators.
     */
    private boolean isChina = true;

    /**
     * Chooses between forgot-password mode and register mode; read from the intent before
     * initLayout and the title bar use it.
     */
    private boolean isLoginForget = false;
    // 国家编号控件
    private PhoneCountryCodeUI mPhoneCountryCodeUI;
    private RegisterPhonePresenter presenter;
    /**
     * Normalised phone number set by validate and sent to the presenter; validate clears it to
     * null first, so a failed check never leaves an old number here.
     */
    private String mPhone;
    private LineLinearLayout mPwdView;
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        setContentView(R.layout.act_xtauth_register);
        // Must be read before initLayout, whose texts and visibility branch on this flag.
        isLoginForget = getIntent().getBooleanExtra("isLoginForget", false);
        fromWhere = getIntent().getStringExtra("fromWhere");
        presenter = new RegisterPhonePresenter(this);
        presenter.start();
        // Passes the mode on to the presenter as well as keeping it here, because both this screen
        // and the presenter branch on it.
        presenter.setIsLoginForget(isLoginForget);// 是否是忘记密码
        presenter.getUuid();
        presenter.setIView(this);
        initActionBar(this);// 初始标题条
        initLayout();// 初始化布局
        initListener();
        // Created after initListener, which is fine because the listeners only read the country
        // code UI when clicked.
        mPhoneCountryCodeUI = new PhoneCountryCodeUI(this);
        mPhoneCountryCodeUI.onCreate(null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.reg_pwd_succeed");
        intentFilter.addAction("com.dornemex.xt.login_succeed");
        intentFilter.addAction("com.dornemex.xt.bind_succeed");
        registerReceiver(myBroadcastReceiver, intentFilter);
        if (!StringUtils.isStickBlank(getIntent().getStringExtra("mPhone"))) {
            // Runs after the watchers are attached, so it fires them: the number is reformatted if
            // isChina, the next button stays disabled because the code is still empty, and the
            // get-code label is reset.
            reg_phone_number.setText(getIntent().getStringExtra("mPhone"));
        }
        mSMSReceiveModel = new SMSReceiveModel(this);
        // Paired with the unregister call in onDestroy; the model reports received codes through
        // receiveAuthCode.
        mSMSReceiveModel.register(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Three titles are possible: forgot-password reached with fromWhere equal to "PWDERROR",
        // forgot-password from anywhere else, and plain registration.
        if (isLoginForget) {
            if ("PWDERROR".equals(fromWhere)) {
                mTitleBar.setTopTitle(R.string.account_32);
            } else {
                mTitleBar.setTopTitle(R.string.account_33);
            }
        } else {
            mTitleBar.setTopTitle(R.string.account_34);
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("reg_register_no");
                finish();
            }
        });
    }

    private void initLayout() {
        rootView = findViewById(R.id.root_view);
        btn_back_login = (TextView) findViewById(R.id.btn_back_login);
        btn_login_next = (Button) findViewById(R.id.btn_login_next);
        reg_phone_number = (EditText) findViewById(R.id.et_number);
        trouble_logging_click = (TextView) findViewById(R.id.trouble_logging_click);
        mPwdView = (LineLinearLayout) findViewById(R.id.password_layout);
        mPwdView.setLeftDrawable(R.drawable.login_tip_password, R.drawable.login_tip_password);
        et_code = (EditText) findViewById(R.id.et_code);
        reg_phone_number_txt = ((TextView) findViewById(R.id.reg_phone_number_txt));
        reg_phone_number_txt.setText(R.string.login_register_get_code);
        reg_phone_sms_load = (TextView) findViewById(R.id.reg_phone_sms_load);

        // Both modes give the next button the same text; only register mode sets the back-to-login
        // text and shows the agreement line.
        if (isLoginForget) {
            trouble_logging_click.setVisibility(View.GONE);
            btn_login_next.setText("下一步");
        } else {
            btn_back_login.setText("已有账号?直接登录");
            trouble_logging_click.setVisibility(View.VISIBLE);
            btn_login_next.setText("下一步");
        }
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        // Tapping empty space on the root view dismisses the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(mAct);
            }
        });
        btn_back_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_login_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isLoginForget) {
                    TrackUtil.traceEvent("reg_register_click");
                }
                // 检测登陆信息是否为空
                if (validate()) {
                    if (validateCode()) {
                        presenter.validatePhoneCode(mPhone, et_code.getText().toString(),
                                isLoginForget);
                    }
                }
            }
        });
        trouble_logging_click.setText(R.string.account_24);
        String str = trouble_logging_click.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // The clickable span runs from the opening bracket through the closing one inclusive. For
        // "同意《协议》", strat is 2 and end is 5 + 1 = 6, so the span covers "《协议》". A missing 《 gives
        // -1, and a missing 》 gives end 0; either way the plain text is kept.
        int strat = str.indexOf("《");
        int end = str.indexOf("》") + 1;
        if (strat >= 0 && end > 0) {
            HightLightTaskClickSpan.HightLightTaskClickListener clickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {

                @Override
                public void onClick(String text) {
                    ActivityUtils.gotoNewsWebActivityMenu(
                            ECRegisterRealActivity.this,
                            UrlConst.getUrl("/appweb/doc/zlz_UseAgreement.html"),
                            AndroidUtils.s(R.string.account_25), false);
                }
            };
            builder.setSpan(new HightLightTaskClickSpan(str, getResources().getColor(
                    R.color.high_text_color), clickListener), strat, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the TextView pass taps on to the span's click
            // listener.
            trouble_logging_click.setMovementMethod(LinkMovementMethod.getInstance());
            trouble_logging_click.setText(builder);
        }
        // Starts disabled; the two watchers below enable it only while both the phone and code
        // fields are non-empty.
        btn_login_next.setEnabled(false);
        et_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher. For example, with phone "138" typed, entering "1" as
                // the code enables the button, and clearing the code disables it again.
                if (s.length() > 0) {
                    if (reg_phone_number.getText().length() > 0) {
                        btn_login_next.setEnabled(true);
                    } else {
                        btn_login_next.setEnabled(false);
                    }
                } else {
                    btn_login_next.setEnabled(false);
                }
            }
        });
        reg_phone_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isChina) {
                    DeviceTool.setEditInputPhoneSeparator(reg_phone_number);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (et_code.getText().length() > 0) {
                        btn_login_next.setEnabled(true);
                    } else {
                        btn_login_next.setEnabled(false);
                    }
                } else {
                    btn_login_next.setEnabled(false);
                }
                // Any edit to the number puts the label back to the get-code text and cancels a
                // running countdown, so a code request is never left tied to a number the user has
                // since changed.
                reg_phone_number_txt.setText(R.string.login_register_get_code);
                reg_phone_sms_load.setVisibility(View.GONE);
                if (registerDownTimer != null) {
                    registerDownTimer.cancel();
                }
            }
        });

        SpannableString ss = new SpannableString(
                getResources().getString(R.string.xtlogin_send_again_txt));
        // Highlights the account_30 part of the send-again text. The click handler gets the tapped
        // text and branches on whether it equals account_29.
        ActivityUtils.makeHigthLightTaskText(this, reg_phone_sms_load, ss,
                AndroidUtils.s(R.string.account_30), new HightLightTaskClickSpan.HightLightTaskClickListener() {

                    @Override
                    public void onClick(String text) {
                        if (AndroidUtils.s(R.string.account_29).equals(text)) {
                            DialogFactory.showMyDialog2Btn(mAct, null,
                                    AndroidUtils.s(R.string.account_27),
                                    AndroidUtils.s(R.string.btn_dialog_cancel), null,
                                    AndroidUtils.s(R.string.account_28),
                                    new MyDialogBase.onBtnClickListener() {

                                        @Override
                                        public void onBtnClick(View view) {
                                            et_code.setText("");
                                            et_code.requestFocus();
                                            // Clears and focuses the code field first, so a newly
                                            // received code replaces the old one.
                                            presenter.reSendCode("1", mPhone);
                                        }
                                    });

                        } else {
                            TrackUtil.traceEventVCode("reg_vcode_uplinksms", "register");
                            DialogFactory.showMyDialog2Btn(mAct, null,
                                    AndroidUtils.s(R.string.account_31),
                                    AndroidUtils.s(R.string.btn_dialog_cancel),
                                    new MyDialogBase.onBtnClickListener() {

                                        @Override
                                        public void onBtnClick(View view) {
                                            TrackUtil.traceEventVCode(
                                                    "reg_vcode_uplinksms_cancel", "register");
                                            TrackUtil.sendVCodeUpCheckType("取消");
                                        }
                                    }, AndroidUtils.s(R.string.btn_dialog_ok),
                                    new MyDialogBase.onBtnClickListener() {

                                        @Override
                                        public void onBtnClick(View view) {
                                            TrackUtil.traceEventVCode(
                                                    "reg_vcode_uplinksms_confirm", "register");
                                            // Asks the presenter for the SMS content only after
                                            // the user confirms the dialog; cancel just records
                                            // the choice.
                                            presenter.getSmsContent(mPhone);
                                            TrackUtil.sendVCodeUpCheckType("确定");
                                        }
                                    });
                        }
                    }
                }, R.color.accent_fc5);
        // Hidden until an edit or a successful send resets it; the phone watcher and handler
        // message 19 keep it hidden as well.
        reg_phone_sms_load.setVisibility(View.GONE);
        reg_phone_number_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The action depends on the label's current text. The resend text calls
                // reSendCode, and the get-code text starts a fresh send with the country name.
                // During the countdown the label shows reg_heavy_texting, which matches neither,
                // so taps are ignored.
                if (getResources().getString(R.string.login_resend_sms).equals(
                        reg_phone_number_txt.getText().toString())) {
                    if (validate()) {
                        et_code.setText("");
                        et_code.requestFocus();
                        presenter.reSendCode("0", mPhone);
                    }
                } else if (getResources().getString(R.string.login_register_get_code).equals(
                        reg_phone_number_txt.getText().toString())) {
                    if (validate()) {
                        et_code.setText("");
                        presenter.getCodeAndCheckAndSend(mPhone,
                                mPhoneCountryCodeUI.getCountryName());
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    private boolean validate() {
        // Reset first so that every failure path returns false with mPhone null.
        mPhone = null;
        boolean validate = false;
        if (isNull(reg_phone_number)) {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.toast_error_phone_number_can_not_empty));
            reg_phone_number.requestFocus();
        } else {
            // Separators added by the phone formatter are stripped before the blank check, so
            // input that is only separators counts as invalid.
            String phone = DeviceTool.getEditInputTextWithoutSeparator(reg_phone_number);
            if (!StringUtils.isBlank(phone)) {
                mPhone = phone;
                // The stripped number is combined with the selected country code, and this
                // combined value is what later presenter calls receive.
                mPhone = VerifyTools.getChinaPhone(mPhoneCountryCodeUI.getCode(), phone);
                validate = true;
            } else {
                AndroidUtils.toastShort(AndroidUtils.s(R.string.toast_error_phone_number_invalid));
            }
        }
        return validate;
    }

    /**
     * 验证验证码有效性
     */
    private boolean validateCode() {
        boolean validate = false;
        if (isNull(et_code)) {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.account_35));
            et_code.requestFocus();
        } else {
            validate = true;
        }
        return validate;
    }

    protected boolean isNull(EditText editText) {
        // Trimmed, so a field holding only spaces counts as empty.
        String value = editText.getText().toString().trim();
        if (value != null && value.length() > 0) {
            return false;
        }
        return true;
    }

    protected void returnGetCodeOK() {
        Bundle b = new Bundle();
        b.putString("mPhone", mPhone);
        b.putString("action", "register");
        // The next screen receives the phone, the register action and the presenter's send flag
        // together in one bundle.
        b.putString("extra_send_flag", presenter.getFlag());

        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECVerificationCodeActivity.class,
                b);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    protected void returnMelveNixAuthOK() {
        // Stores the user name derived from the validated phone, so mPhone must already be set by
        // validate.
        AppSPConfigModule.getInstance().putString("login_user_name",
                AppPrefs.getNormalUserName(mPhone));
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each matching action closes the screen once; the isFinishing check avoids calling
            // finish again on an activity already closing.
            if ((action.equals("com.dornemex.xt.login_succeed")
                    || action.equals("com.dornemex.xt.bind_succeed")
                    || action.equals("light_app_share")
                    || action.equals("com.dornemex.xt.reg_pwd_succeed"))
                    && !ECRegisterRealActivity.this.isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate. After that, the timer is cancelled and queued
        // messages are dropped, so no tick reaches the views after destroy.
        unregisterReceiver(myBroadcastReceiver);
        mSMSReceiveModel.unregister(this);
        if (registerDownTimer != null) {
            registerDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始倒计时
     */
    public void startRegisterTime() {
        initCountDownTimer();
        // Cancelling before start restarts a running countdown from the full 60 seconds instead of
        // running two at once.
        registerDownTimer.cancel();
        registerDownTimer.start();
    }

    private void initCountDownTimer() {
        if (registerDownTimer == null) {
            // 总时间 ，间隔（单位 毫秒），
            registerDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down, so 59980 ms left shows as 59 seconds.
                    long waitTime = millisUntilFinished / 1000;
                    // Ticks are posted as message 16 carrying the seconds as a boxed Long; the
                    // finish posts message 17.
                    handler.obtainMessage(16, waitTime).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(17).sendToTarget();
                }
            };
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity, and label updates run there. Message 16 shows the remaining
     * seconds, 17 switches to the resend text, 19 shows the label and starts the countdown after a
     * send, and 20 toasts the string it carries.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    // The cast must be to Long because the long passed to obtainMessage was boxed.
                    long waitTime = (Long) msg.obj;
                    reg_phone_number_txt.setText(AndroidUtils.s(R.string.reg_heavy_texting, waitTime));
                    break;
                case 17:
                    reg_phone_number_txt.setText(R.string.login_resend_sms);
                    break;
                case 19:
                    reg_phone_number_txt.setVisibility(View.VISIBLE);
                    reg_phone_sms_load.setVisibility(View.GONE);
                    startRegisterTime();
                    break;
                case 20:
                    String error = (String) msg.obj;
                    AndroidUtils.toastShort(error);
                    break;
            }
        }
    };

    @Override
    public void onGetSmsCode(boolean success) {
        if (success) {
            // Only a successful send starts the countdown; a failure leaves the label as it was,
            // so the user can try again.
            handler.obtainMessage(19).sendToTarget();
            et_code.requestFocus();
        }
    }

    private SMSReceiveModel mSMSReceiveModel;

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 goes to the presenter whatever the result code. Other codes reach the
        // country handling only with RESULT_OK, and otherwise go to the superclass.
        if (requestCode == 1) {
            presenter.onActivityResult(requestCode, resultCode, data);
        } else {

            if (resultCode != RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                switch (requestCode) {
                    // 选择国家
                    case 118:
                        // The picker reports whether the chosen country is China. The phone field
                        // is then refreshed for that choice, which also turns separator formatting
                        // on or off in the watcher.
                        isChina = mPhoneCountryCodeUI.onActivityResult(requestCode, resultCode, data);
                        mPhoneCountryCodeUI.setEditTextContext(reg_phone_number, isChina);
                        break;
                }
            }
        }
    }

    @Override
    public void receiveAuthCode(String authCode) {
        // Empty codes are ignored. Setting the text fires the code watcher, which enables the next
        // button if a phone number is already typed.
        if (!TextUtils.isEmpty(authCode)) {
            et_code.setText(authCode);
        }
    }
}
