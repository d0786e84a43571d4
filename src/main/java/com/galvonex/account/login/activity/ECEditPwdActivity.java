/*
 * Changes the signed-in user's password from three fields: current password, new password and its
 * confirmation. The account identifier is the bound phone number, or the stored login user name
 * when no phone is bound; it is shown on screen and used both to encode passwords and in the
 * request. validate checks the fields in order and, on success, keeps the encoded old password and
 * the plain new one in fields that checkPwd sends through ChangeEditPasswordRequest. A persisted
 * "pwd_show" flag, flipped by the show-password row, decides whether refCheckUI makes all three
 * fields readable.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.request.Request;
import com.galvonex.request.ChangeEditPasswordRequest;

public class ECEditPwdActivity extends SwipeBackActivity {

    /**
     * The only code mHandler acts on: msg.obj must be a String, which is shown in an alert dialog.
     */
    static final int OPERATION_SMS_TOAST = 18;

    static final int OPERATION_OPEN_DIALOG = 19;

    static final int OPERATION_CLOSE_DIALOG = 20;

    private Button btn_next;
    private TextView check_pwd_txt;
    private LinearLayout check_show_pwd_lay;
    private ImageView check_btn_show_pwd;

    private Activity mAct = this;
    private EditText reg_pwd;
    private EditText reg_pwd2;
    private EditText reg_pwd3;

    private LinearLayout login_pwd_lay2;

    private TextView reset_pwd_message;

    private String mPhone = "";

    /**
     * Holds the current password already encoded with mPhone, set by validate.
     */
    private String oldPwd = "";

    /**
     * Holds the new password unencoded; checkPwd encodes it for the request and saves this plain
     * form on success.
     */
    private String newPwd = "";

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread here, so messages and the delayed keyboard hide run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPERATION_SMS_TOAST:
                    String mess = (String) msg.obj;
                    ShellDialogUtils.alert(mAct, mess);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_edit_pwd);

        initActionBar(this);

        initViews();
        initViewsEvents();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.account_36));
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
    }

    private void initViews() {
        btn_next = (Button) findViewById(R.id.btn_next);

        check_pwd_txt = (TextView) findViewById(R.id.check_pwd_txt);
        check_btn_show_pwd = (ImageView) findViewById(R.id.check_btn_show_pwd);

        check_show_pwd_lay = (LinearLayout) findViewById(R.id.check_show_pwd_lay);

        reset_pwd_message = (TextView) findViewById(R.id.reset_pwd_message);
        //手机号没有绑定手机号则获取登陆号
        mPhone = UserPrefs.getBindPhone().trim();
        if (StringUtils.isStickBlank(mPhone)) {
            mPhone = AppSPConfigModule.getInstance().fetchString("login_user_name");
        }
        reset_pwd_message.setText(mPhone);
        login_pwd_lay2 = (LinearLayout) findViewById(R.id.login_pwd_lay2);
        reg_pwd = (EditText) findViewById(R.id.inputPassword);
        reg_pwd2 = (EditText) findViewById(R.id.inputPassword2);
        reg_pwd3 = (EditText) findViewById(R.id.inputPassword3);
        // Focus goes to the current-password field, and initViewsEvents hides the soft keyboard
        // 100 ms later.
        reg_pwd.requestFocus();
    }

    private void initViewsEvents() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ActivityUtils.hideInputManager(mAct);
            }
        }, 100);

        check_show_pwd_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is persisted rather than kept in a field, so the choice is read back by
                // refCheckUI and outlives this screen.
                boolean oprate_show = AppSPConfigModule.getInstance().fetchBoolean("pwd_show");
                oprate_show = !oprate_show;
                AppSPConfigModule.getInstance().putBoolean("pwd_show", oprate_show);
                refCheckUI();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    checkPwd();
                }

            }
        });

    }

    private boolean validate() {
        boolean isOk = false;
        // All three values are trimmed, so leading and trailing spaces neither count toward length
        // nor reach the server.
        String pwd = reg_pwd.getText().toString().trim();
        String pwd2 = reg_pwd2.getText().toString().trim();
        String pwd3 = reg_pwd3.getText().toString().trim();

        // Checks run in field order and stop at the first failure, which shows its own message and
        // focuses that field; each password must be 6 to 18 characters after trimming, so "abc12"
        // (5) fails with account_16.
        if (StringUtils.isBlank(pwd)) {
            T.showShort(mAct, R.string.account_15);
            reg_pwd.requestFocus();
        } else if (pwd.length() > 18 || pwd.length() < 6) {
            T.showShort(mAct, R.string.account_16);
            reg_pwd.requestFocus();

        } else if (StringUtils.isBlank(pwd2)) {
            T.showShort(mAct, R.string.account_17);
            reg_pwd2.requestFocus();

        } else if (pwd2.length() > 18 || pwd2.length() < 6) {
            T.showShort(mAct, R.string.account_18);
            reg_pwd2.requestFocus();

        } else if (StringUtils.isBlank(pwd3)) {
            T.showShort(mAct, R.string.account_19);
            reg_pwd3.requestFocus();

        } else if (pwd3.length() > 18 || pwd3.length() < 6) {
            T.showShort(mAct, R.string.account_20);
            reg_pwd3.requestFocus();
        } else if (!pwd2.equals(pwd3)) {
            T.showShort(mAct, R.string.account_21);
            reg_pwd2.setText("");
            reg_pwd3.setText("");

            reg_pwd2.requestFocus();
        } else {
            // The old password is encoded here with mPhone, while the new one stays plain until
            // checkPwd encodes it with the same identifier.
            oldPwd = ShellUtils.encodeLoginInfo(mPhone, pwd);
            newPwd = pwd2;
            isOk = true;
        }

        return isOk;
    }


    private void refCheckUI() {
        boolean pwdCheck = AppSPConfigModule.getInstance().fetchBoolean("pwd_show");
        if (pwdCheck) {
            reg_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // After each input-type change the field's caret is placed at the end of its text.
            reg_pwd.setSelection(reg_pwd.getText().length());
            reg_pwd2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            reg_pwd2.setSelection(reg_pwd2.getText().length());
            reg_pwd3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            reg_pwd3.setSelection(reg_pwd3.getText().length());
            check_btn_show_pwd.setBackgroundResource(R.drawable.common_select_check);

        } else {
            reg_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            reg_pwd.setSelection(reg_pwd.getText().length());
            reg_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            reg_pwd2.setSelection(reg_pwd2.getText().length());
            reg_pwd3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            reg_pwd3.setSelection(reg_pwd3.getText().length());
            check_btn_show_pwd.setBackgroundResource(R.drawable.common_select_uncheck);
        }
    }


    /**
     * 提交修改密码请求
     */
    private void checkPwd() {
        // Both passwords reach the server in the same encoding, keyed by mPhone.
        String encodedNewPwd = ShellUtils.encodeLoginInfo(mPhone, newPwd);

        Request<Void> req = new ChangeEditPasswordRequest(mPhone, oldPwd, encodedNewPwd, new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void result) {
                // On success the plain new password is saved to UserPrefs before the screen
                // closes; on failure the server's message is toasted and the screen stays open for
                // another try.
                UserPrefs.setPassword(newPwd);
                T.showShort(mAct, R.string.account_14);
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                T.showShort(mAct, exception.getErrorMessage());
            }
        });
        NetManager.getInstance().sendRequest(req);

    }


}
