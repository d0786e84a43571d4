/*
 * A password-reset screen that runs in one of two modes, chosen once in onCreate from the
 * EXTRA_FROM_PHONE boolean. In email mode it checks the typed address against a pattern, asks for
 * confirmation in a two-button dialog, and sends a reset request. On success it opens the
 * email-sent screen with request code 2, whose OK result is passed back before this screen
 * finishes. In phone mode it inflates the phone-entry stub and loads a picture code on every
 * resume, storing its id in mCodeId. Next sends the phone, that id and the typed code to the
 * server, and on success opens the verification-code screen.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirex.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CheckPictureCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.SendEmailToResetPasswordRequest;
import com.galvonex.account.login.PhoneCountryCodeUI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 想要重置密码时的界面。
 * 用户可以选择发送邮件或者获取短信验证码的方法。
 */
public class LoginForgetPasswordActivity extends MelveNixFragmentActivity implements TextView.OnEditorActionListener
{
    /**
     * Activity reference used as the context inside network and dialog callbacks.
     */
    private Activity mAct;
    private Button btn_login_next;
    private EditText mEmailEt;
    /**
     * Compiled lazily on the first call to validateEmail and reused on later calls.
     */
    private Pattern mPattern;
    /**
     * Trimmed address from the last validateEmail call; the dialog text, the reset request and the
     * sent-screen bundle all read it.
     */
    private String mEmail;
    private TextView mHeadTv;
    /**
     * Container for the picture code, shown only in phone mode.
     */
    private View mImageCodeView; 
    private ImageView mCodeIv;
    private EditText mCodeEt;
    private View mProgressImage;
    /**
     * Id from the latest successful GetCodeID response; it stays null until the first one arrives
     * and is sent along with the typed code.
     */
    private String mCodeId;
    /**
     * Cleared at the start of each validatePhoneAndCode call and set only when validation passes;
     * this is the number handed to the verification screen.
     */
    private String mPhone;
    private View rootView;
    /**
     * Assigned only in phone mode, so in email mode it stays null and only isFromPhone-guarded
     * code touches it.
     */
    private EditText reg_phone_number;
    /**
     * Created only in phone mode; onActivityResult checks it for null before use.
     */
    private PhoneCountryCodeUI mPhoneCountryCodeUI;
    /**
     * Controls whether the phone field gets separator formatting; set from the prefilled country
     * code and from the country picker result.
     */
    private boolean isChina = true; // 默认是中国手机，因为要处理电话号码的区间而已啊
    /**
     * onCreate overwrites this from the intent, using false when the extra is absent.
     */
    private boolean isFromPhone = true;
    public static final String EXTRA_FROM_PHONE = "extra_phone_forget";
    /**
     * Used only to post the delayed keyboard hide in initListener.
     */
    private Handler mHandler = new Handler(){};
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAct = this;

        setContentView(R.layout.login_forget_email);
        // When the extra is absent the screen opens in email mode.
        isFromPhone = getIntent().getBooleanExtra(EXTRA_FROM_PHONE, false);
        initActionBar(this);
        // Must run before the branch below, which writes to mHeadTv, btn_login_next, mEmailEt and
        // mImageCodeView.
        initLayout();
        if (!isFromPhone) 
        {
            mHeadTv.setText(R.string.account_44);
            btn_login_next.setText(R.string.account_22);
            mEmailEt.setVisibility(View.VISIBLE);
            this.findViewById(R.id.mydialog_img_area).setVisibility(View.GONE);
            this.findViewById(R.id.ll_checkcode).setVisibility(View.GONE);

            mImageCodeView.setVisibility(View.GONE);
        }
        else
        {
            // The stub is inflated before the country code UI is built and et_number is looked up,
            // so those steps run against the inflated phone layout.
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_phone);
            viewStub.inflate();
            
            mHeadTv.setText(R.string.account_43);
            btn_login_next.setText(R.string.btn_next);
            this.findViewById(R.id.email_ll).setVisibility(View.INVISIBLE);
            mEmailEt.setVisibility(View.INVISIBLE);
            mImageCodeView.setVisibility(View.VISIBLE);
            
            mPhoneCountryCodeUI = new PhoneCountryCodeUI(this);
            mPhoneCountryCodeUI.onCreate(null);
            
            reg_phone_number = (EditText) findViewById(R.id.et_number);
            String mobile = getIntent().getStringExtra("extra_phone_no");
            if (!StringUtils.isBlank(mobile))
            {
                // The number is split at the first dash only, e.g. "+1-5550100" gives index 2,
                // country code "+1" and number "5550100"; without a dash nothing is prefilled.
                int index = mobile.indexOf("-");
                if (index >= 0)
                {
                    String phone = mobile.substring(index + 1);
                    mPhoneCountryCodeUI.setCountryCode(mobile.substring(0, index));
                    
                    // Compares the code the UI holds after setCountryCode, not the raw substring.
                    isChina = "+86".equals(mPhoneCountryCodeUI.getCode());
                    reg_phone_number.setText(phone);
                }
            }
            String countryName = getIntent().getStringExtra("extra_country_name");
            if(!StringUtils.isBlank(countryName)){
                mPhoneCountryCodeUI.setCountryName(countryName);
            }
            
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        // Runs last because it reads isFromPhone and needs reg_phone_number already assigned in
        // phone mode.
        initListener();
    }

    protected void initLayout()
    {
        rootView = findViewById(R.id.root_view);
        btn_login_next = (Button) findViewById(R.id.loginSubmitBtn);
        mEmailEt = (EditText) findViewById(R.id.inputName);
        mHeadTv = (TextView) findViewById(R.id.head_tv);

        mImageCodeView = findViewById(R.id.code_layout);
        mCodeEt = (EditText) findViewById(R.id.et_code);
        mCodeIv = (ImageView) findViewById(R.id.iv_code);
        mProgressImage = findViewById(R.id.pb_loading);
    }

    protected void initListener()
    {
        mEmailEt.setOnEditorActionListener(this);
        
        // Tapping the background closes the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                ActivityUtils.hideInputManager(LoginForgetPasswordActivity.this);
            }
        });
        // Hides the keyboard again 100 ms later, after the screen has had time to show it.
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run()
            {
                ActivityUtils.hideInputManager(LoginForgetPasswordActivity.this);
            }
        }, 100);
        

        btn_login_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isFromPhone)
                {
                    // Validation runs first because checkPicCodeAndGetSmsCode receives the mPhone
                    // it sets.
                    if (validatePhoneAndCode())
                        checkPicCodeAndGetSmsCode(mPhone);
                }
                else
                {
                    sendEmail();
                }
                
            }
        });

        
        // The button stays disabled until a text watcher sees input; in phone mode both the phone
        // field and the code field must be non-empty.
        btn_login_next.setEnabled(false);
        if (isFromPhone)
        {
            reg_phone_number.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Separator formatting is applied only while isChina is true.
                    if (isChina)
                    {
                        DeviceTool.setEditInputPhoneSeparator(reg_phone_number);
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                { }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Checks raw length, so spaces count as input here; validatePhoneAndCode later
                    // trims and rejects blank values.
                    if (s.length() <= 0)
                    {
                        btn_login_next.setEnabled(false);
                    }
                    else
                    {
                        if (mCodeEt.getText().length() <= 0)
                        {
                            btn_login_next.setEnabled(false);
                        }
                        else
                        {
                            btn_login_next.setEnabled(true);
                        }
                    }
                }
            });
            mCodeEt.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                { }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                { }
                
                @Override
                public void afterTextChanged(Editable s)
                {
                    if (s.length() <= 0)
                    {
                        btn_login_next.setEnabled(false);
                    }
                    else
                    {
                        if (reg_phone_number.getText().length() <= 0)
                        {
                            btn_login_next.setEnabled(false);
                        }
                        else
                        {
                            btn_login_next.setEnabled(true);
                        }
                    }
                }
            });
        }
        else
        {
            // In email mode the button depends on the email field alone.
            mEmailEt.addTextChangedListener(new TextWatcher()
            {
    
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
    
                }
    
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
    
                }
    
                @Override
                public void afterTextChanged(Editable s)
                {
                    if (s.length() <= 0)
                    {
                        btn_login_next.setEnabled(false);
                    }
                    else
                    {
                        btn_login_next.setEnabled(true);
                    }
                }
            });
        }
        // Tapping the image fetches a new code id and image.
        mCodeIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getCodeAndShowImage();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EContactApplication.activityResumed();
        // Refetching on every resume means that coming back from the verification screen gives a
        // new image and a new mCodeId.
        if (isFromPhone)
        {
            getCodeAndShowImage();
        }
    }
    
    /**
     * Opens the verification screen without finishing this one, passing the number under "mPhone"
     * and "forget" under "action".
     */
    protected void returnGetCodeOK()
    {
        Bundle b = new Bundle();
        b.putString("mPhone", mPhone);
        
        b.putString("action", "forget");
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECVerificationCodeActivity.class, b);
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    /**
     * Returns true only for a non-blank address that matches the pattern; blank input gives a
     * toast and refocuses the field, and a mismatch gives an alert.
     */
    private boolean validateEmail()
    {
        boolean canSend = false;
        mEmail = mEmailEt.getText().toString().trim();

        if (isNull(mEmailEt))
        {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.account_47));
            mEmailEt.requestFocus();
        }
        else
        {
            if (null == mPattern)
            {
                mPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            }
            Matcher mact = mPattern.matcher(mEmail);
            if (!mact.matches())
            {
                ShellDialogUtils.alert(this, AndroidUtils.s(R.string.account_48));
            }
            else
            {
                canSend = true;
            }
        }

        return canSend;
    }
    
    /**
     * Checks run in order: empty phone field, empty code field, then a phone that is blank once
     * separators are stripped; only the first failure is reported.
     */
    private boolean validatePhoneAndCode()
    {
        boolean canSend = false;
        mPhone = null;

        String phone = DeviceTool.getEditInputTextWithoutSeparator(reg_phone_number);
        if (isNull(reg_phone_number))
        {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.toast_error_phone_number_can_not_empty));
            reg_phone_number.requestFocus();
        }
        else if (isNull(mCodeEt))
        {
            AndroidUtils.toastShort(AndroidUtils.s(R.string.account_35));
            mCodeEt.requestFocus();
        }
        else
        {
            if (!StringUtils.isBlank(phone))
            {
                mPhone = phone;
                // Passes the selected country code, or "" when there is no country code UI, and
                // stores the result as the number to send.
                mPhone = VerifyTools.getChinaPhone(mPhoneCountryCodeUI != null  ? mPhoneCountryCodeUI.getCode() : "", mPhone);
                canSend = true;   
            }
            else
            {
                AndroidUtils.toastShort(AndroidUtils.s(R.string.toast_error_phone_number_invalid));
            }
        }


        return canSend;
    }

    /**
     * Trims first, so a field holding only whitespace counts as empty.
     */
    protected boolean isNull(EditText editText)
    {
        String text = editText.getText().toString().trim();

        return null == text || text.length() <= 0;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Only the IME "next" action sends the email, and false is returned so the event is not
        // consumed.
        switch (actionId)
        {
            case EditorInfo.IME_ACTION_NEXT:
                sendEmail();
                break;
        }
        return false;
    }

    public void sendEmail()
    {
        // The cancel button does nothing; only OK sends the reset request.
        if (validateEmail())
        {
            DialogFactory.showMyDialog2Btn(mAct, AndroidUtils.s(R.string.account_45),
                    AndroidUtils.s(R.string.account_46, mEmail),
                    AndroidUtils.s(R.string.btn_dialog_cancel), new MyDialogBase.onBtnClickListener(){

                        @Override
                        public void onBtnClick(View view)
                        {

                        }
                    }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener(){

                        @Override
                        public void onBtnClick(View view)
                        {
                            SendEmailToResetPasswordRequest request = new SendEmailToResetPasswordRequest();
                            request.email = mEmail;
                            NetInterface.doHttpRemote(mAct, request, new OpenResponse(), new AsynCallback<Response>(){
                                @Override
                                public void callback(Response r)
                                {
                                    // A failure shows the server error as a toast, and the user
                                    // stays on this screen.
                                    if (!r.isOk())
                                    {
                                        T.showShort(LoginForgetPasswordActivity.this,r.getError());
                                    }
                                    else
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("login_sent_email",mEmail);

                                        // Request code 2 is the one onActivityResult handles by
                                        // passing the result on and finishing.
                                        ActivityIntentTools.gotoActivityForResultWithBundle(mAct,LoginEmailSentActivity.class,bundle,2);
                                        LoginForgetPasswordActivity.this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Hides the image and shows the spinner, requests a new code id, then loads the image from a
     * URL built from HttpRemoter.getUrl(3) plus the formatted string resource. Every loader
     * outcome and any request error hide the spinner and show the image view again.
     */
    private void getCodeAndShowImage()
    {
        // 重新获取图片
        GetCodeIDRequest request = new GetCodeIDRequest();
        mCodeIv.setVisibility(View.INVISIBLE);
        mProgressImage.setVisibility(View.VISIBLE);
        NetInterface.doSimpleHttpRemoter(request, new GetCodeIDResponse(), new AsynCallback<Response>()
        {
            @Override
            public void callback(Response r)
            {
                if (r.isOk())
                {
                    // If the activity is finishing when the response arrives, nothing is updated,
                    // including mCodeId.
                    if (!ActivityUtils.isActivityFinishing(mAct))
                    {
                        // Stored before the image loads, so the next code check uses this id even
                        // when the image fails to load.
                        mCodeId = ((GetCodeIDResponse) r).codeId;
                        String codeId = ((GetCodeIDResponse) r).codeId;
                        codeId = HttpRemoter.getUrl(3)
                                + LoginForgetPasswordActivity.this.getResources().getString(R.string.getcode_image_url, codeId);
                        
                        ImageLoaderUtils.displayImage(LoginForgetPasswordActivity.this, codeId,
                                mCodeIv, 0, new ImageLoadingListener(){
                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {
                                mProgressImage.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onLoadingFailed(String imageUri, View view)
                            {
                                mProgressImage.setVisibility(View.GONE);
                                mCodeIv.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                mProgressImage.setVisibility(View.GONE);
                                mCodeIv.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onLoadingCancelled(String imageUri, View view)
                            {
                                mProgressImage.setVisibility(View.GONE);
                                mCodeIv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                else
                {
                    mProgressImage.setVisibility(View.GONE);
                    mCodeIv.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    
    /**
     * Sends the validated phone, the current mCodeId and the trimmed typed code. On failure it
     * shows the error, clears the code field and fetches a new picture code; on success it opens
     * the verification screen.
     */
    private void checkPicCodeAndGetSmsCode(final String phone)
    {
        CheckPictureCodeRequest request = new CheckPictureCodeRequest();
        request.phone = phone;
        request.codeId = mCodeId;
        request.code = mCodeEt.getText().toString().trim();
        NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>(){

            @Override
            public void callback(Response r)
            {
                if (!r.isOk())
                {
                	returnGetCodeFailed(r.getError());
                    // Clearing the field fires the code watcher, which disables the next button
                    // until a new code is typed.
                    mCodeEt.setText("");
                    getCodeAndShowImage();
                }
                else
                {
                    // 成功了
                    returnGetCodeOK();
                }
            }
        });
    }

    protected void returnGetCodeFailed(String error)
    {
        T.showShort(mAct, error);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results that are not OK go to the superclass; OK results are handled below without
        // calling super.
        if (resultCode != RESULT_OK)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            // Matches the request code used in sendEmail, so the email-sent screen's result data
            // goes back to whoever opened this screen.
            if( requestCode == 2){
                setResult(RESULT_OK,data);
                finish();
            }
            // The result goes to the country code UI, whose return value becomes isChina; the
            // phone field is then reformatted to match.
            if (requestCode == 118)
            {
                if (mPhoneCountryCodeUI != null)
                {
                    isChina = mPhoneCountryCodeUI.onActivityResult(requestCode, resultCode, data);
                    mPhoneCountryCodeUI.setEditTextContext(reg_phone_number, isChina);
                }
            }
        }
    }
}
