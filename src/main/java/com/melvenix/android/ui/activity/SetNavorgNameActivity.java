/*
 * Lets the user edit a company name, send it to the server, and report the outcome to the screen
 * that opened this page. onCreate reads the launch extras first, then builds the views with any
 * old name filled in. The complete button checks the input and sends a ModifyCompanyInfoRequest.
 * The callback sets isOperate and lightErrorCode, then does one of three things: shows a dialog,
 * updates the local company record through TaskManager, or sets a result and finishes. The back
 * button and the title-bar back arrow hand lightErrorCode and the new name back only when the page
 * was opened from a light app and a response has arrived.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.ModifyCompanyInfoRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * 设置企业名称
 */
public class SetNavorgNameActivity extends SwipeBackActivity implements View.OnClickListener {


    /**
     * Result code written under RESULT_CHANGE_NAME_ERRORCODE for a light-app caller; this one is
     * set when the rename succeeded without the should-check error code.
     */
    public static final int LIGHT_SETNAME_SUCCESS = 14300;


    /**
     * Set when the server answers with ERR_CODE_NAME_EXISTED.
     */
    public final int LIGHT_ERROR_EXIT = 14301;

    /**
     * Set for ERR_CODE_NAME_SHOULD_CHECK, whether or not the response reports success.
     */
    public final int LIGHT_ERROR_SHOULD_CHECK = 14302;

    /**
     * Set for any other failed response.
     */
    public final int LiGHT_ERROR_OTHER = 14303;


    /**
     * Key read at launch for the name to prefill, and reused in the result to return the new
     * trimmed name.
     */
    public static final String INTENT_OLD_COMPANYNAME = "intent_old_companyName";

    public static final String INTENT_IS_FROM_MEFRAGMENT = "intent_is_from_mefragment";

    public static final String INTENT_IS_FROM_LIGHT_APP = "intent_is_from_light_app";

    /**
     * Result key for lightErrorCode; filled only for light-app callers.
     */
    public static final String RESULT_CHANGE_NAME_ERRORCODE = "result_change_name_errorcode";

    public static final String RESULT_CHANGE_NAME_NEWNAME = "result_change_name_newname";


    /**
     * Id returned by TaskManager.runInConcurrentTaskManager for the database update; -1 until that
     * update starts.
     */
    private int taskManageId = -1;

    private boolean isFromMefragment = false;

    private boolean isFromLightApp = false;

    /**
     * Stays -1 until a server response assigns one of the LIGHT_ codes.
     */
    private int lightErrorCode = -1;

    EditText input_company;
    ImageView create_company_input_clear;
    Button input_complete;

    MyCompanyDataHelper dataHelper;

    /**
     * newConpanyName is assigned only when the response reports success, so on failure it stays
     * null in the back-navigation result.
     */
    private String oldCompanyName, newConpanyName;

    /**
     * 标记，改名操作已经完成
     */
    private boolean isOperate = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setnavorg_name);
        // The helper is created here because the background task in updateMyCompanyDb reads and
        // writes through it.
        dataHelper = new MyCompanyDataHelper(this);
        initActionBar(this);
        // Must run before initView, which reads oldCompanyName to fill the field.
        initIntentData();
        initView();

    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_team_name);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is set only for light-app callers after a response has arrived; in
                // every other case the page finishes without calling setResult here.
                if (isFromLightApp) {
                    if (isOperate) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_CHANGE_NAME_ERRORCODE, lightErrorCode);
                        intent.putExtra(RESULT_CHANGE_NAME_NEWNAME, newConpanyName);
                        setResult(RESULT_OK, intent);
                    }
                }
                finish();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        input_company = (EditText) findViewById(R.id.input_company);
        create_company_input_clear = (ImageView) findViewById(R.id.create_company_input_clear);
        input_complete = (Button) findViewById(R.id.input_complete);

        create_company_input_clear.setOnClickListener(this);
        input_complete.setOnClickListener(this);
        input_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because the text is trimmed, a field holding only spaces hides the clear button.
                String companyName = input_company.getText().toString().trim();
                if (companyName != null && companyName.length() > 0)
                    create_company_input_clear.setVisibility(View.VISIBLE);
                else
                    create_company_input_clear.setVisibility(View.GONE);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // An empty or missing old name leaves the field blank and the clear button hidden.
        if (!TextUtils.isEmpty(oldCompanyName)) {
            input_company.setText(oldCompanyName);
            DeviceTool.setEditTextIndex(input_company);
            create_company_input_clear.setVisibility(View.VISIBLE);
        } else {
            create_company_input_clear.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.create_company_input_clear:
                // Setting empty text fires the TextWatcher, which then hides the clear button.
                input_company.setText("");
                break;
            case R.id.input_complete:
                remoteChangeCompanyName();
                break;
            default:
                break;
        }
    }

    // 从上一页面传过来的intent数据
    private void initIntentData() {
        Intent intent = getIntent();
        oldCompanyName = intent.getStringExtra(INTENT_OLD_COMPANYNAME);
        isFromMefragment = intent.getBooleanExtra(INTENT_IS_FROM_MEFRAGMENT, false);
        isFromLightApp = intent.getBooleanExtra(INTENT_IS_FROM_LIGHT_APP, false);
    }

    /**
     * 远程修改公司名称
     */
    private void remoteChangeCompanyName() {
        // Input that StringUtils.isStickBlank rejects gets a one-button warning, and no request is
        // sent.
        if (StringUtils.isStickBlank(input_company.getText().toString())) {
            DialogFactory.showMyDialog1Btn(SetNavorgNameActivity.this, null,
                    getResources().getString(R.string.enterprise_name_empty_error),
                    getString(R.string.contact_makesure), null);

        } else {
            ModifyCompanyInfoRequest request = new ModifyCompanyInfoRequest();
            // The request carries Me.get().open_eid and the trimmed field text.
            request.eid = Me.get().open_eid;
            request.name = input_company.getText().toString().trim();
            NetInterface.doHttpRemote(SetNavorgNameActivity.this, request,
                    new OpenResponse(), new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            // The default failure text is used unless the response carries
                            // non-blank error text of its own.
                            String err = getString(R.string.contact_change_teamname_fail);
                            if (!StringUtils.isStickBlank(r.getError())) {
                                err = r.getError();
                            }
                            // Set on every response, success or failure, so back navigation from a
                            // light app reports lightErrorCode from here on.
                            isOperate = true;
                            if (r.isSuccess()) {

                                //发送更改企业名称的广播
                                AndroidUtils.appCtx().sendBroadcast(new Intent("define_change_orgname"));


                                newConpanyName = input_company.getText().toString().trim();

                                // A successful response can still carry the should-check code; the
                                // dialog's button then finishes the page without a result being
                                // set on this path.
                                if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == r.getErrorCode()) {
                                    lightErrorCode = LIGHT_ERROR_SHOULD_CHECK;
                                    DialogFactory.showMyDialog1Btn(SetNavorgNameActivity.this, null,
                                            err, getString(R.string.contact_makesure),
                                            new MyDialogBase.onBtnClickListener() {
                                                @Override
                                                public void onBtnClick(View view) {
                                                    finish();
                                                }
                                            });
                                } else {
                                    // The new name is stored through Me.get() before the page
                                    // takes one of its two exit paths.
                                    Me.get().setCurrentCompanyName(input_company.getText().toString().trim());
                                    // On this path the page finishes only when updateMyCompanyDb
                                    // completes its task, and lightErrorCode keeps its previous
                                    // value.
                                    if (isFromMefragment) {//如果是从我的界面跳转过去，要更新掉本地数据库
                                        updateMyCompanyDb(input_company.getText().toString().trim());
                                    } else {

                                        lightErrorCode = LIGHT_SETNAME_SUCCESS;

                                        Intent intent = new Intent();
                                        // The new name goes back under the INTENT_OLD_COMPANYNAME
                                        // key, which the caller reads.
                                        intent.putExtra(INTENT_OLD_COMPANYNAME, input_company.getText().toString().trim());
                                        if (isFromLightApp) {
                                            intent.putExtra(RESULT_CHANGE_NAME_ERRORCODE, lightErrorCode);
                                            intent.putExtra(RESULT_CHANGE_NAME_NEWNAME, newConpanyName);
                                        }
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            } else { // 请求失败的情况,包括 该企业或机构已存在
                                // An existing name gets a two-button dialog; re-input clears the
                                // field and focuses it, while cancel leaves the text as typed.
                                if (ExceptionCodeMessage.ERR_CODE_NAME_EXISTED == r.getErrorCode()) {
                                    final String inputName = input_company.getText().toString().trim();
                                    String common = getResources().getString(R.string.enterprise_exist);
                                    lightErrorCode = LIGHT_ERROR_EXIT;
                                    // For example, the input Alpha gives a message that starts
                                    // with "Alpha" in quotes, followed by the enterprise_exist
                                    // text.
                                    DialogFactory.showMyDialog2Btn(SetNavorgNameActivity.this, null, "\"" + inputName + "\"" + common,
                                            getString(R.string.cancel), null, getString(R.string.contact_re_input),
                                            new MyDialogBase.onBtnClickListener() {
                                                @Override
                                                public void onBtnClick(View view) {
                                                    input_company.setText("");
                                                    input_company.requestFocus();
                                                }
                                            });

                                } else if (ExceptionCodeMessage.ERR_CODE_NAME_SHOULD_CHECK == r.getErrorCode()) {
                                    lightErrorCode = LIGHT_ERROR_SHOULD_CHECK;
                                    DialogFactory.showMyDialog1Btn(SetNavorgNameActivity.this, null,
                                            err, getString(R.string.contact_makesure), null);
                                } else {
                                    lightErrorCode = LiGHT_ERROR_OTHER;
                                    DialogFactory.showMyDialog1Btn(SetNavorgNameActivity.this, null,
                                            err, getString(R.string.contact_makesure), null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 更新本地数据库中的企业名称
     */
    private void updateMyCompanyDb(final String name) {
        // If the name or the stored network id is blank, the method returns before any task starts
        // and the page stays open.
        final String networdId = UserPrefs.getNetworkId();
        if (StringUtils.isStickBlank(name) || StringUtils.isStickBlank(networdId)) {
            return;
        }

        // The database read and write run through TaskManager. Success or failure closes the page,
        // returning the field's trimmed text, since the server rename has already succeeded.
        taskManageId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {
                    @Override
                    public void success(Object data) {
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_OLD_COMPANYNAME, input_company.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        // Runs in TaskManager's run callback: the record is looked up by network
                        // id, renamed and written back.
                        CompanyContact companyContact = dataHelper.getCompanyContactByNetWorkId(networdId);
                        companyContact.networkName = name;
                        dataHelper.update(companyContact);
                    }

                    @Override
                    public void fail(Object data, AbsException exception) {
                        // On failure the error is logged, and the page still closes with the new name.
                        success(data);
                        // success runs before the log call, so the page has already finished when
                        // the message is logged.
                        Log.d("SetNavorgNameActivity", exception.getMessage());
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back arrow: a result is set only for a light-app caller after
        // a response.
        if (isFromLightApp) {
            if (isOperate) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_CHANGE_NAME_ERRORCODE, lightErrorCode);
                intent.putExtra(RESULT_CHANGE_NAME_NEWNAME, newConpanyName);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }


}
