/*
 * Lets the user bind an email account by entering an address and password. The inputs are checked
 * on the device, then sent to the server as a bind-verify request. The int extra read from the
 * launching intent decides three things: whether the back key, swipe-back and the left title
 * button work, and where the cancel and success dialogs lead. Launched with 101, the screen
 * finishes with a result; with any other value it opens the home screen. emailAccount is set when
 * a valid form is submitted. The success handler reads it back to save it in prefs and to put it
 * in the returned result.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.EmailBindVerifyRequest;

/**
 * 验证邮箱
 */
public class EmailBindActivity extends SwipeBackActivity {
    /**
     * Holds this activity so the anonymous listeners below can use it as the context for dialogs,
     * toasts, setResult and finish.
     */
    private Activity mAct = null;

    private EditText editAccount, editPwd;
    private Button btnCancel, btnOk;

    /**
     * Intent extra key for the launch mode. initIntentDatas reads it, and a missing extra gives
     * EMAIL_BIND_FROMWHERE_DEFAULT.
     */
    public static final String EMAIL_BIND_FROMWHERE = "EmailBindFromWhere";
    public static final int EMAIL_BIND_FROMWHERE_DEFAULT = 0;            // 默认从登录界面启动
    public static final int EMAIL_BIND_FROMWHERE_USERINFO = 101;        // 从我的资料界面启动

    /**
     * Result extra key. It is filled only on the success path when the mode is
     * EMAIL_BIND_FROMWHERE_USERINFO.
     */
    public static final String EMAIL_BIND_ACCOUNT = "EmailBindAccount";    //返回的邮箱账号
    public static final int REQUEST_CODE = 402;

    private int fromWhere = EMAIL_BIND_FROMWHERE_DEFAULT;
    /**
     * Set only after validation passes and just before the request is sent, so it always holds the
     * last submitted address when returnEmailVerifyOK runs.
     */
    private String emailAccount = null;

    /**
     * When false, the back key is consumed, swipe-back is off and the left title button is hidden.
     * The user can then leave only through the cancel or success dialogs.
     */
    private boolean isCanKeyBack = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        setContentView(R.layout.fag_email_verify);

        initIntentDatas(getIntent());
        initLayout();
        initListener();
        // 如果从登录界面进来时不可以返回，如果是从个人中心进来时可以返回
        if (fromWhere == 0) {
            isCanKeyBack = false;
        } else {
            isCanKeyBack = true;
        }
        setSwipeBackEnable(isCanKeyBack);
        // initTitleBar always hides the left button, so this line sets it again to match
        // isCanKeyBack: visible only when back is allowed.
        mTitleBar.setLeftBtnStatus(!isCanKeyBack ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity stays open. Other keys, and back
        // when it is allowed, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isCanKeyBack) {
            // 返回虚拟按键被点击
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.account_title_bind_yzj_email));
        mTitleBar.setLeftBtnStatus(View.INVISIBLE);
    }

    protected void initLayout() {
        editAccount = (EditText) findViewById(R.id.email_verify_edit_accout);
        editPwd = (EditText) findViewById(R.id.email_verify_edit_pwd);
        btnCancel = (Button) findViewById(R.id.email_verify_btn_cancel);
        btnOk = (Button) findViewById(R.id.email_verify_btn_ok);
    }

    protected void initListener() {
        btnCancel.setOnClickListener(onClick);
        btnOk.setOnClickListener(onClick);
    }

    /**
     * With a null intent the activity finishes and fromWhere keeps its default of 0, so onCreate
     * still treats it as the non-returnable mode.
     */
    protected void initIntentDatas(Intent intent) {
        if (null == intent) {
            finish();
            return;
        }
        fromWhere = intent.getIntExtra(EMAIL_BIND_FROMWHERE, EMAIL_BIND_FROMWHERE_DEFAULT);
    }

    /**
     * A single listener serves both buttons and picks the branch by view id.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.email_verify_btn_cancel: {
                    String message = getString(R.string.ext_100);
                    // Asks for confirmation first. Only the positive button exits, and it branches
                    // on fromWhere the same way the success dialog does.
                    DialogFactory.showMyDialog2Btn(mAct,
                            getString(R.string.ext_93),
                            message,
                            getString(R.string.cancel),
                            null,
                            getString(R.string.sure),
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View btn) {
                                    if (fromWhere == EMAIL_BIND_FROMWHERE_USERINFO) {
                                        // Returns RESULT_OK without the EMAIL_BIND_ACCOUNT extra.
                                        // On the success path the same result code comes back with
                                        // the extra set.
                                        mAct.setResult(RESULT_OK);
                                        mAct.finish();
                                    } else {
                                        ActivityIntentTools.gotoActivity(mAct, HomeMainFragmentActivity.class);
                                    }
                                }
                            });
                }
                break;
                case R.id.email_verify_btn_ok: {
                    // Both inputs are trimmed, so the spaces around them are dropped before
                    // validation and before they are sent.
                    String strAccount = editAccount.getText().toString().trim();
                    String strPwd = editPwd.getText().toString().trim();
                    if (validate(strAccount, strPwd)) {
                        emailAccount = strAccount;
                        // Me.get().openId supplies the current user's open id as the request's
                        // second parameter.
                        verifyEmail(Me.get().openId, strAccount, strPwd);
                    }
                }
                break;
            }
        }

    };

    // 校验各输入项
    private boolean validate(String account, String pwd) {
        boolean emailInfo = false;
        if (VerifyTools.isEmpty(account)) {
            ToastUtils.showMessage(mAct, getString(R.string.ext_97));
        } else {
            if (!VerifyTools.isEmail(account)) {
                ToastUtils.showMessage(mAct, getString(R.string.ext_98));
            } else {
                if (VerifyTools.isEmpty(pwd)) {
                    ToastUtils.showMessage(mAct, getString(R.string.ext_99));
                } else {
                    emailInfo = true;
                }
            }
        }
        return emailInfo;
    }

    // 邮箱验证成功，保存绑定邮箱并提示
    protected void returnEmailVerifyOK() {
        UserPrefs.setBindEmail(emailAccount);
        TrackUtil.traceEvent("settings_personals_email_ok");
        DialogFactory.showMyDialog1Btn(mAct,
                getString(R.string.ext_94),
                getString(R.string.ext_96),
                getString(R.string.sure),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View btn) {
                        if (fromWhere == EMAIL_BIND_FROMWHERE_USERINFO) {
                            // Hands the verified address back to the caller so it can show it
                            // without reading prefs.
                            Intent data = new Intent();
                            data.putExtra(EMAIL_BIND_ACCOUNT, emailAccount);
                            EmailBindActivity.this.setResult(RESULT_OK, data);
                            EmailBindActivity.this.finish();
                        } else {
                            ActivityIntentTools.gotoActivity(mAct, HomeMainFragmentActivity.class);
                        }
                    }
                });
    }

    // 邮箱验证失败，提示错误信息
    protected void returnEmailVerifyFailed(String msg) {
        DialogFactory.showMyDialog1Btn(mAct,
                getString(R.string.ext_94),
                msg,
                getString(R.string.sure),
                null);
    }

    // 验证邮箱
    private void verifyEmail(String openId, String strAccount, String strPwd) {
        // A loading dialog covers the screen while the request is in flight. Both callbacks below
        // dismiss it before showing their own dialog.
        LoadingDialog.getInstance().showLoading(mAct, getString(R.string.ext_95), true, false);

        EmailBindVerifyRequest req = new EmailBindVerifyRequest(new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                LoadingDialog.getInstance().dismissLoading();
                returnEmailVerifyOK();
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialog.getInstance().dismissLoading();
                returnEmailVerifyFailed(e.getErrorMessage());
            }
        });

        // The parameters are the open token from the app config, the user's open id, the account,
        // and a value that ShellUtils encodes from the account and password together. The password
        // is not sent as a separate parameter.
        req.setParams(AppSPConfigModule.getInstance().getOpenToken(),
                openId,
                strAccount,
                ShellUtils.encodeLoginInfo(strAccount, strPwd));
        // Sending is asynchronous. The outcome arrives only through onSuccess or onFail above.
        NetManager.getInstance().sendRequest(req);

    }
}
