/*
 * Drives the SMS verification-code screen: the user types or receives a code, and the screen hands
 * it to the LoginVerifyCodeImpl presenter, which reports back through the return callbacks.
 * onCreate reads the action, phone and tokens from the intent extras and registers an SMS content
 * observer on a background thread. It also starts a 61-second countdown that controls when a
 * resend is allowed. An alternative path asks the presenter for access numbers, sends the code by
 * SMS and, once the SMS_SENT_OUT broadcast reports success, polls the server every 10 seconds
 * until it confirms. On confirmation, the "register" action activates the user and opens
 * SetNameAndPhotoActivity; any other action opens ECSetPwdActivity.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.SMSObserver;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.impl.LoginVerifyCodeImpl;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.ActiveUserRequest;

public class ECVerificationCodeActivity extends MelveNixFragmentActivity implements ILoginBaseView, LoginVerifyCodeImpl.IView {

    private static final String TAG = ECVerificationCodeActivity.class
            .getSimpleName();

    /**
     * Intent extra key whose value is read into mFlag and passed unchanged to every reSendCode
     * call.
     */
    public static final String Extra_Bundle_Flag = "extra_send_flag";

    private Button btn_next;

    private TextView reg_phone_number_txt;

    private TextView reg_phone_code_txt;

    private TextView reg_phone_sms_load;

    /**
     * Created lazily by initCountDownTimer and reused, so each restart resets this one instance
     * instead of stacking timers.
     */
    private CountDownTimer registerDownTimer = null;

    // 验证码后api返回的token
    private String token = "";

    private EditText reg_phone_number;

    private ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();

    /**
     * Schedules the 10-second retry of the check-code request; cancelled on success and in
     * onDestroy.
     */
    private TimerUtils timer = null;

    private String mPhone = "";

    /**
     * Filled from the input in validate, from pr.code when still blank in returnPhoneSMSInfoOK, or
     * from the success callback. It is then forwarded to gotoBtnNext, trustValidPhone and
     * ECSetPwdActivity.
     */
    private String mCheckCode = "";

    /**
     * Taken from the "action" extra; the value "register" selects the activation path in
     * returnPhoneSMSCheckCodeOK, and the value is also passed to the presenter and to tracking
     * events.
     */
    private String action = "";

    /**
     * Replaced by the intent extras when present, then reused as the bundle for ECSetPwdActivity
     * after mPhone and mCheckCode are added.
     */
    private Bundle extra = new Bundle();

    /**
     * Registers the SMS observer off the main thread; onDestroy joins it so mSMSObserver and
     * mContentResolver are assigned before they are checked.
     */
    private Thread getMobileThread;

    private SMSObserver mSMSObserver;

    private ContentResolver mContentResolver;

    private String mFlag;

    private LoginVerifyCodeImpl mILogin;

    private Activity mAct;

    /**
     * Request code for SetNameAndPhotoActivity; its result makes onActivityResult call remoteAuth.
     */
    public static final int REQUESTCODE_PHOTO = 22;

    /**
     * Read from the "extra_login_activetoken" extra and passed to reSendCode.
     */
    protected String mActiveToken;

    /**
     * msg.obj carries a Long of whole seconds left.
     */
    public static final int OPERATION_SMS_TXT = 16;

    /**
     * Posted when the countdown finishes, switching the label to the resend text.
     */
    public static final int OPERATION_SMS_SHOW = 17;

    /**
     * Posted after a resend succeeds, to restart the countdown.
     */
    public static final int OPERATION_SMS_RELOAD = 19;

    /**
     * msg.obj carries the String to toast.
     */
    public static final int OPERATION_SMS_TOAST = 20;

    /**
     * msg.obj is read as the code; this handler is the one given to SMSObserver.getSMSObserver.
     */
    public static final int OPERATION_SMS_OBSERVER = 21;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity. Timer
     * ticks and presenter callbacks therefore update views there through messages.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPERATION_SMS_TXT:
                    // The value is whole seconds left, from the countdown in initCountDownTimer.
                    long secondsLeft = (Long) msg.obj;
                    reg_phone_number_txt.setText(AndroidUtils
                            .s(R.string.reg_heavy_texting, secondsLeft));
                    break;
                case OPERATION_SMS_SHOW:
                    // Setting exactly the resend string matters: the click listener on this view
                    // compares its text with it to decide whether a resend is allowed.
                    reg_phone_number_txt.setText(R.string.login_resend_sms);
                    reg_phone_sms_load.setVisibility(View.GONE);
                    break;
                case OPERATION_SMS_RELOAD:
                    reg_phone_number_txt.setVisibility(View.VISIBLE);
                    reg_phone_sms_load.setVisibility(View.GONE);
                    // Restarting here means a resend resets the display to a fresh 61-second
                    // countdown.
                    startRegisterTime();
                    break;
                case OPERATION_SMS_TOAST:
                    String str = (String) msg.obj;
                    AndroidUtils.toastShort(str);
                    break;
                case OPERATION_SMS_OBSERVER:
                    String code_str = String.valueOf(msg.obj);
                    if (!StringUtils.isBlank(code_str)) {
                        reg_phone_number.setText(code_str);
                    }
                    // Unregistered after the first message so later SMS do not overwrite the
                    // field; onDestroy unregisters it again.
                    mContentResolver.unregisterContentObserver(mSMSObserver);
                    // validate re-reads the field, so if the message gave a blank code, whatever
                    // the user typed is submitted instead.
                    if (validate()) {
                        mILogin.gotoBtnNext(action, mCheckCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        mFlag = getIntent().getStringExtra(Extra_Bundle_Flag);
        setContentView(R.layout.mobile_verification_code);
        // The presenter gets both view interfaces before start so its callbacks have a target.
        mILogin = new LoginVerifyCodeImpl(this);
        mILogin.setLoginIView(this);
        mILogin.setIView(this);
        mILogin.start();

        initActionBar(this);

        // 获取extra数据
        Bundle data = getIntent().getExtras();
        // The extras bundle, when present, becomes extra; Bundle.getString returns null for any
        // missing key.
        if (data != null) {
            extra = data;
            action = extra.getString("action");
            mPhone = extra.getString("mPhone");
            mActiveToken = extra.getString("extra_login_activetoken");
        }
        timer = new TimerUtils();
        getMobileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mSMSObserver = SMSObserver.getSMSObserver(mAct, handler,
                        true);
                mContentResolver = getContentResolver();
                mContentResolver.registerContentObserver(Uri
                        .parse("content://sms"), true, mSMSObserver);
            }
        });
        getMobileThread.start();

        // Views must be bound here before reg_phone_code_txt and the listeners use them.
        initLayout();
        if (extra != null) {
            this.token = extra.getString("token");
            reg_phone_code_txt.setText(mPhone);
        } else {
            reg_phone_code_txt.setVisibility(View.GONE);
        }
        initListener();
        // The login and bind success broadcasts close this screen; SMS_SENT_OUT reports the result
        // of the SMS sent by ECUtils.sendSMS.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.login_succeed");
        intentFilter.addAction("com.dornemex.xt.bind_succeed");
        intentFilter.addAction("SMS_SENT_OUT");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void initLayout() {
        btn_next = (Button) findViewById(R.id.btn_next);
        reg_phone_number_txt = (TextView) findViewById(R.id.reg_phone_number_txt);
        reg_phone_code_txt = (TextView) findViewById(R.id.reg_phone_code_txt);
        reg_phone_sms_load = (TextView) findViewById(R.id.reg_phone_sms_load);
        reg_phone_number = (EditText) findViewById(R.id.reg_phone_number);
    }

    private void initListener() {
        // The clicked span text is compared with account_29: a match offers a resend with first
        // argument "1", anything else offers the uplink-SMS path.
        final SpannableString ss = new SpannableString(getResources().getString(R.string.xtlogin_send_again_txt));
        ActivityUtils.makeHigthLightTaskText(this, reg_phone_sms_load, ss, AndroidUtils.s(R.string.account_tip_1),
                new HightLightTaskClickSpan.HightLightTaskClickListener() {
                    @Override
                    public void onClick(String data) {
                        if (AndroidUtils.s(R.string.account_29).equals(data)) {
                            DialogFactory.showMyDialog2Btn(mAct, null,
                                    AndroidUtils.s(R.string.account_27),
                                    AndroidUtils.s(R.string.btn_dialog_cancel),
                                    null,
                                    AndroidUtils.s(R.string.account_28),
                                    new MyDialogBase.onBtnClickListener() {
                                        @Override
                                        public void onBtnClick(View view) {
                                            reg_phone_number.setText("");
                                            reg_phone_number.requestFocus();
                                            // The resend-label path at the bottom passes "0" here
                                            // instead; the other arguments are the same.
                                            mILogin.reSendCode("1", action, mFlag, mActiveToken);
                                        }
                                    });
                        } else {
                            TrackUtil.traceEventVCode("reg_vcode_uplinksms",action);
                            DialogFactory.showMyDialog2Btn(mAct, null,
                                    AndroidUtils.s(R.string.account_30),
                                    AndroidUtils.s(R.string.btn_dialog_cancel),
                                    new MyDialogBase.onBtnClickListener() {
                                        @Override
                                        public void onBtnClick(View view) {
                                            TrackUtil.traceEventVCode("reg_vcode_uplinksms_cancel",action);
                                            TrackUtil.sendVCodeUpCheckType("取消");
                                        }
                                    },
                                    AndroidUtils.s(R.string.btn_dialog_ok),
                                    new MyDialogBase.onBtnClickListener() {
                                        @Override
                                        public void onBtnClick(View view) {
                                            TrackUtil.traceEventVCode("reg_vcode_uplinksms_confirm",action);
                                            // Results come back through returnPhoneSMSInfoOK or
                                            // returnPhoneSMSInfoFailed.
                                            mILogin.remotePhoneSMSCode();
                                            TrackUtil.sendVCodeUpCheckType("确定");
                                        }
                                    });
                        }
                    }
                }, R.color.accent_fc5);
        reg_phone_sms_load.setVisibility(View.GONE);
        // Posted with a 100 ms delay through the handler, so it runs after onCreate has returned
        // rather than during it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.hideInputManager(mAct);
            }
        }, 100);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    mILogin.gotoBtnNext(action, mCheckCode);
                }
            }
        });
        // 重新发送验证码设置
        reg_phone_number_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label holds the countdown seconds until the timer finishes, so clicks do
                // nothing until the resend text is shown.
                if (getResources()
                        .getString(R.string.login_resend_sms)
                        .equals(reg_phone_number_txt.getText().toString())) {
                    reg_phone_number.setText("");
                    reg_phone_number.requestFocus();
                    mILogin.reSendCode("0", action, mFlag, mActiveToken);
                }
            }
        });
        // The countdown starts on entry, and Next stays disabled until something is typed.
        startRegisterTime();
        btn_next.setEnabled(false);
        reg_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // length() counts spaces, so "  " enables the button, but validate trims it to
                // blank and rejects it with a toast.
                if (s.length() <= 0) {
                    btn_next.setEnabled(false);
                } else {
                    btn_next.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
    }


    @Override
    public void returnCheckCodeFailed(int code, final String msg) {
        // Error 20510 shows its message in a confirm dialog whose OK calls trustValidPhone with
        // the current code. Other codes clear the field and toast the message.
        if (code == 20510) {
            DialogFactory.showMyDialog2Btn(mAct,
                    null,
                    msg,
                    AndroidUtils.s(R.string.btn_dialog_cancel), null,
                    AndroidUtils.s(R.string.btn_dialog_ok),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View view) {
                            mILogin.trustValidPhone(mCheckCode, false);
                        }
                    });
        } else {
            reg_phone_number.setText("");
            reg_phone_number.requestFocus();
            T.showShort(mAct, msg);
        }

    }

    @Override
    public void returnGetCodeOK() {
        // Routed through the handler so the view update runs on the handler's thread, whichever
        // thread the presenter calls from.
        handler
                .obtainMessage(OPERATION_SMS_RELOAD)
                .sendToTarget();
    }

    @Override
    public void returnGetCodeFailed(String msg) {
        handler.obtainMessage(OPERATION_SMS_TOAST, msg).sendToTarget();
    }

    @Override
    public void returnPhoneSMSInfoOK(PhoneSMSCodeResponse pr) {
        try {
            this.token = pr.token;
            if (StringUtils.isStickBlank(mCheckCode)) {
                mCheckCode = pr.code;
            }
            String phone_number = "";
            if (!StringUtils.isStickBlank(pr.cmAccessNumber)) {
                phone_number = pr.cmAccessNumber;
            }
            if (!StringUtils.isStickBlank(pr.cuAccessNumber)
                    && !pr.cuAccessNumber.equals(pr.cmAccessNumber)) {
                phone_number += (phone_number.length() > 0 ? "," : "") + pr.cuAccessNumber;
            }
            if (!StringUtils.isStickBlank(pr.ctAccessNumber)
                    && !pr.ctAccessNumber.equals(pr.cmAccessNumber)
                    && !pr.ctAccessNumber.equals(pr.cuAccessNumber)) {
                phone_number += (phone_number.length() > 0 ? "," : "") + pr.ctAccessNumber;
            }
            if (!StringUtils.isStickBlank(phone_number)) {
                ECUtils.sendSMS(mAct, phone_number, pr.code);
            }
        } catch (Exception e) {
            returnPhoneSMSInfoFailed(AndroidUtils.s(R.string.unknow_error_retry));
        }

    }

    @Override
    public void returnPhoneSMSInfoFailed(String msg) {
        handler.obtainMessage(OPERATION_SMS_TOAST, msg).sendToTarget();
    }

    /**
     * 发送成功
     */
    public void sendOK() {
        // Called on a successful SMS_SENT_OUT; the token comes from returnPhoneSMSInfoOK. The true
        // flag marks a first attempt, while timer retries pass false.
        LoadingDialog.getInstance().showLoading(mAct, AndroidUtils.s(R.string.account_5), true, false);
        mILogin.remotePhoneSMSCheckCode(this.token, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // For request code 1, both dialog buttons re-run the check with the current token;
            // only the confirm button also shows the loading dialog.
            if (requestCode == 1) {
                DialogFactory.showMyDialog2Btn(mAct,
                        null,
                        AndroidUtils.s(R.string.account_4),
                        AndroidUtils.s(R.string.btn_dialog_cancel),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View view) {
                                mILogin.remotePhoneSMSCheckCode(token, true);
                            }
                        },
                        AndroidUtils.s(R.string.btn_dialog_ok),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View view) {
                                LoadingDialog.getInstance().showLoading(mAct, AndroidUtils.s(R.string.account_5), true, false);
                                mILogin.remotePhoneSMSCheckCode(token, true);
                            }
                        });
            } else if (requestCode == REQUESTCODE_PHOTO) {
                mILogin.remoteAuth();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void returnPhoneSMSCheckCodeOK(String checkCode) {
        // The loading dialog and retry timer are stopped first so no pending retry fires after
        // success.
        LoadingDialog.getInstance().dismissLoading();
        timer.cancelTimer();
        if ("register".equals(action)) {
            // On success, SetNameAndPhotoActivity opens for REQUESTCODE_PHOTO, and its return
            // triggers remoteAuth. A failure goes through returnCheckCodeFailed with the network
            // error code and message.
            ActiveUserRequest request = new ActiveUserRequest(mPhone, new Response.Listener<BaseLoginRequest.Result>() {
                @Override
                protected void onSuccess(BaseLoginRequest.Result response) {
                    // 跳至完善信息页面
                    ActivityIntentTools.gotoActivityForResult(ECVerificationCodeActivity.this, SetNameAndPhotoActivity.class, REQUESTCODE_PHOTO);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    returnCheckCodeFailed(exception.getErrorCode(), exception.getErrorMessage());
                }
            });
            NetManager.getInstance().sendRequest(request);
        } else {
            // 设置新密码
            mCheckCode = checkCode;
            // The confirmed code replaces mCheckCode first so it is carried into ECSetPwdActivity.
            gotoSetPwdActivity();
        }
    }

    @Override
    public void returnPhoneSMSCheckCodeFailed(String msg, boolean isTimeOut) {
        LoadingDialog.getInstance().dismissLoading();
        if (isTimeOut) {
            ToastUtils.showMessage(mAct, getString(R.string.toast_77));
        }
        // Each failure schedules another check 10 seconds later, so polling repeats while failures
        // continue, until success or onDestroy cancels the timer.
        timer.startTimer(10 * 1000, new TimerUtils.TimerListener() {

            @Override
            public void timeOnTick(long millisUntilFinished) {
            }

            @Override
            public void timeOnFinish() {
                mILogin.remotePhoneSMSCheckCode(token, false);
            }
        });
    }

    // 验证输入框是否填写了内容
    private boolean validate() {
        // Besides returning the result, a non-blank trimmed value is stored in mCheckCode, which
        // callers then pass to gotoBtnNext.
        String code = reg_phone_number.getText().toString().trim();
        boolean flag = true;
        if (!StringUtils.isBlank(code)) {
            mCheckCode = code;
        } else {
            AndroidUtils.toastShort(AndroidUtils
                    .s(R.string.mobile_verification_code_reg_phone_number_hint));
            reg_phone_number.requestFocus();
            flag = false;

        }
        return flag;
    }

    public void startRegisterTime() {
        initCountDownTimer();
        // Cancelling before start resets a running countdown to the full length instead of letting
        // two runs overlap.
        registerDownTimer.cancel();
        registerDownTimer.start();
    }

    private void initCountDownTimer() {
        if (registerDownTimer == null) {
            // 61000 ms with 1000 ms ticks: the first tick reports a little under 61000, so 60999 /
            // 1000 shows 60 seconds. The display then counts down before onFinish shows the resend
            // text.
            registerDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsLeft = (millisUntilFinished / 1000);
                    handler.obtainMessage(OPERATION_SMS_TXT, secondsLeft).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(OPERATION_SMS_SHOW).sendToTarget();
                }
            };
        }
    }

    @Override
    public void returnMelveNixAuthOK() {
        // Falls back to the bound phone from UserPrefs when no phone came in the extras.
        if(StringUtils.isStickBlank(mPhone)){
            mPhone = UserPrefs.getBindPhone();
        }
        AppSPConfigModule.getInstance().putString("login_user_name",
                AppPrefs.getNormalUserName(mPhone));
        AppPrefs.setLoginAccountType("");
    }

    @Override
    public void returnMelveNixAuthFailed(String msg) {
        // Unlike the success path, there is no bound-phone fallback here, so a blank mPhone is
        // passed as is.
        AppSPConfigModule.getInstance().putString("login_user_name",
                AppPrefs.getNormalUserName(mPhone));
    }

    @Override
    protected void onDestroy() {
        // Timers stop first, then the observer thread is joined so its fields are set before the
        // observer is unregistered and the receiver removed.
        if (registerDownTimer != null) {
            registerDownTimer.cancel();
        }
        this.timer.cancelTimer();
        try {
            getMobileThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (mContentResolver != null && mSMSObserver != null) {
            mContentResolver.unregisterContentObserver(mSMSObserver);
        }
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    public void gotoSetPwdActivity() {
        // extra still holds the original intent extras, so ECSetPwdActivity receives those plus
        // the phone and confirmed code.
        extra.putString("mPhone", mPhone);
        extra.putString("mCheckCode", mCheckCode);
        ActivityIntentTools.gotoActivityWithBundle(mAct,
                ECSetPwdActivity.class, extra);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This local action hides the field of the same name; it is the broadcast action.
            String action = intent.getAction();
            if (action.equals("com.dornemex.xt.login_succeed")
                    || action.equals("com.dornemex.xt.bind_succeed")
                    || action.equals("light_app_share")) {
                // The isFinishing check avoids calling finish a second time when several
                // broadcasts arrive.
                if (!mAct.isFinishing()) {
                    finish();
                }
            } else if (action.equals("SMS_SENT_OUT")) {
                // getResultCode carries the result of the sent SMS; only RESULT_OK starts sendOK,
                // and other results are ignored.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        sendOK();
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
