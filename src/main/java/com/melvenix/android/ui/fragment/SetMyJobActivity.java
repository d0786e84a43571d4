/*
 * Lets the user enter a job title, either typed in or picked by tapping one of the tags shown in a
 * flow layout, then saves it or hands it back. Intent extras choose the mode. In role-info mode
 * the tags are the passed role list and the input row and save button are hidden. Otherwise the
 * tags come from a job-title request. The save button either returns the trimmed text as the
 * activity result, saves it for another person through a manager request keyed by personId, or
 * saves it for the current user. The two save requests finish the activity with RESULT_OK only
 * when the server reports success.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LineLinearLayout;
import com.melvenix.android.ui.view.MyFlowLayout;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetJobTitleByManageRequest;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.GetJobTitleRequest;
import com.dornemex.emp.net.message.mcloud.GetJobTitleResponse;
import com.dornemex.emp.net.message.mcloud.SetJobTitleRequest;
import com.dornemex.emp.net.message.mcloud.SetJobTitleResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.util.List;

/**
 * 设置职位界面
 *
 */
public class SetMyJobActivity extends SwipeBackActivity {

    /**
     * Assigned in initTitleBar, which onCreate runs before the role-info branch reads it to hide
     * the right button and retitle the page.
     */
    protected TitleBar mTitleBar;

    MyFlowLayout myflowlayout;
    /**
     * Row that holds the input field; it is hidden when the screen only shows role info.
     */
    LineLinearLayout set_job_lay;
    public String str_input_jobname;
    /**
     * Set from the "extra_setjob" extra and turned into "" when blank, so setSelection and the
     * later equals check never see null.
     */
    String oldJobName;

    EditText input_jobname;
    private String personId;
    /**
     * 标签背景，随机选取
     */
    int[] bg = {R.drawable.corner_view, R.drawable.corner_view1, R.drawable.corner_view2, R.drawable.corner_view3, R.drawable.corner_view4};
    /**
     * From the "FromManager" extra; when set, and the result-only flag is not, saving goes through
     * doSetJobByManager using personId.
     */
    private boolean FromManager = false;

    public static final String INTENT_JOB_RESULT = "intent_job_result";
    public static final String INTENT_ONLY_NEED_RESULT = "intent_only_need_result";
    /**
     * Checked first by the save button, so it overrides FromManager: the text is returned to the
     * caller with no request and no blank check.
     */
    private boolean isOnlyNeedResult = false;

    public static final String INTENT_IS_FROM_ROLEINFO = "intent_is_from_roleinfo";
    public static final String INTENT_ROLEINFO_DATA = "intent_roleinfo_data";
    /**
     * When true, onCreate shows roleInfo as tags and skips the job-title request entirely.
     */
    private boolean isFromShowPersonRoleInfo = false;
    List<String> roleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setmyjob);
        initTitleBar();

        input_jobname = (EditText) findViewById(R.id.input_jobname);
        Intent intent = getIntent();
        oldJobName = intent.getStringExtra("extra_setjob");
        FromManager = intent.getBooleanExtra("FromManager", false);
        personId = intent.getStringExtra("PersonId");

        isOnlyNeedResult = intent.getBooleanExtra(INTENT_ONLY_NEED_RESULT, false);
        isFromShowPersonRoleInfo = intent.getBooleanExtra(INTENT_IS_FROM_ROLEINFO, false);
        roleInfo = intent.getStringArrayListExtra(INTENT_ROLEINFO_DATA);
        // Normalizing here means a missing or blank extra yields an empty field with the cursor at
        // position 0.
        if (StringUtils.isStickBlank(oldJobName)) {
            oldJobName = "";
        }

        input_jobname.setText(oldJobName);
        // Places the cursor after the prefilled text, e.g. "Sales" gives a selection at 5.
        input_jobname.setSelection(oldJobName.length());

        myflowlayout = (MyFlowLayout) findViewById(R.id.myflowlayout);
        set_job_lay = (LineLinearLayout) findViewById(R.id.set_job_lay);

        // Role-info mode replaces the editing screen with a read-only list: no input row, no save
        // button, and a different title.
        if (isFromShowPersonRoleInfo) {// 是否为通讯录进入个人角色信息
            showRoleInfo(roleInfo);
            set_job_lay.setVisibility(View.GONE);
            mTitleBar.getTopRightBtn().setVisibility(View.GONE);
            mTitleBar.setTopTitle(R.string.contact_colleague_roles);
        } else {
            doGetJobTitle();
        }
    }

    private void showRoleInfo(List<String> roleInfo) {
        // A null or empty list adds no tags.
        if (null == roleInfo || roleInfo.size() <= 0) {
            return;
        }
        for (int i = 0; i < roleInfo.size(); i++) {
            addFlowTextView(roleInfo.get(i));
        }
    }

    private void addFlowTextView(String values) {

        // Blank values, from either the role list or the server, are skipped, so no empty tags
        // appear.
        if (StringUtils.isStickBlank(values)) {
            return;
        }

        TextView text = new TextView(this);
        text.setTextColor(text.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        text.setLayoutParams(new MyFlowLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 52));
        text.setGravity(Gravity.CENTER);
        // Math.random() lies in [0, 1), so the index is 0 to 4, one for each of the five entries
        // in bg; e.g. 0.73 * 5 = 3.65 truncates to 3.
        int bgIndex = (int) (Math.random() * 5);
        text.setText(values);
        text.setBackgroundResource(bg[bgIndex]);
        text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a tag replaces the input text with the tag text and moves the cursor to
                // its end. The user can still edit it before saving.
                input_jobname.setText(text.getText().toString());
                input_jobname.setSelection(text
                        .getText().toString().length());
            }
        });
        myflowlayout.addView(text);
    }

    /**
     * Requests the available job titles with the open token. Each title in the response is added
     * as a tappable tag in the callback.
     */
    private void doGetJobTitle() {
        GetJobTitleRequest req = new GetJobTitleRequest();
        req.setToken(HttpRemoter.openToken);
        GetJobTitleResponse resp = new GetJobTitleResponse();
        NetInterface.doSimpleHttpRemoter(req, resp,
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        GetJobTitleResponse resp = (GetJobTitleResponse) r;
                        // A null or empty title list leaves the flow layout unchanged.
                        if (resp.getTitleList() != null
                                && resp.getTitleList().size() > 0) {
                            for (int i = 0; i < resp.getTitleList().size(); i++) {
                                addFlowTextView(resp.getTitleList().get(i));
                            }
                        }
                    }
                }
        );
    }

    /**
     * initTitleBar:(初始化标题栏)
     */
    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(com.melvenix.lib.R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        String pageTitle = getString(com.melvenix.lib.R.string.nav_back);
        if (getIntent() != null) {
            String fromPageTitle = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(fromPageTitle)) {

            }
        }
        // Empty text leaves only the back icon on the left button.
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setTopTitle(R.string.contact_colleague_myjob);
        mTitleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three save modes, checked in this order: result only, manager editing another
                // person, then the user's own title.
                if (isOnlyNeedResult) {
                    Intent intent = new Intent();
                    // The trimmed text may be empty here, because this path has no blank check.
                    intent.putExtra(INTENT_JOB_RESULT, input_jobname.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (FromManager) {
                    // A blank or whitespace-only entry shows a one-button dialog and keeps the
                    // screen open.
                    if (StringUtils.isBlank(input_jobname.getText().toString().trim())) {
                        DialogFactory
                                .showMyDialog1Btn(
                                        SetMyJobActivity.this,
                                        null,
                                        getString(R.string.contact_colleague_job_is_empty),
                                        getString(R.string.confirm), null);
                    } else {
                        doSetJobByManager(input_jobname.getText().toString()
                                .trim());
                    }

                } else {

                    if (StringUtils.isBlank(input_jobname.getText().toString().trim())) {
                        DialogFactory
                                .showMyDialog1Btn(
                                        SetMyJobActivity.this,
                                        null,
                                        getString(R.string.contact_colleague_job_is_empty),
                                        getString(R.string.confirm), null);
                    } else {
                        // This compares against the untrimmed text. With oldJobName "PM" and input
                        // "PM ", the strings differ, so commitToNet sends "PM".
                        if (oldJobName.equals(input_jobname.getText().toString())) {
                            // Finishing without setResult leaves the caller with RESULT_CANCELED,
                            // so an unchanged title sends no request.
                            finish();
                        } else {
                            commitToNet(input_jobname.getText().toString().trim());
                        }
                    }
                }
            }
        });
    }

    /**
     * Saves the current user's job title with HttpRemoter.openToken and returns it under the
     * lowercase "jobname" extra on success.
     */
    private void commitToNet(final String jobname) {
        SetJobTitleRequest req = new SetJobTitleRequest();
        req.setToken(HttpRemoter.openToken);

        req.setJobTitle(jobname);
        SetJobTitleResponse resp = new SetJobTitleResponse();
        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                SetJobTitleResponse resp = (SetJobTitleResponse) r;
                if (resp.isSuccess()) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("jobname", jobname);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    // On failure the activity stays open so the user can retry.
                    DialogFactory
                            .showMyDialog1Btn(
                                    SetMyJobActivity.this,
                                    null,
                                    getString(R.string.contact_error_server),
                                    getString(R.string.confirm), null);
                }
            }
        });
    }

    /**
     * Saves the title for the person in personId and returns it under the uppercase "JOBNAME"
     * extra. Callers of the two save paths read different keys.
     */
    private void doSetJobByManager(final String jobname) {
        SetJobTitleByManageRequest req = new SetJobTitleByManageRequest();
        // This path takes its token from AppSPConfigModule rather than HttpRemoter.openToken.
        req.token = AppSPConfigModule.getInstance().getOpenToken();
        req.personId = personId;
        req.jobTitle = jobname;
        NetInterface.doSimpleHttpRemoter(req, new OpenResponse(),
                new AsynCallback<Response>() {

                    @Override
                    public void callback(Response r) {
                        if (r.isSuccess()) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("JOBNAME", jobname);
                            setResult(RESULT_OK, mIntent);
                            finish();
                        } else {
                            DialogFactory
                                    .showMyDialog1Btn(
                                            SetMyJobActivity.this,
                                            null,
                                            getString(R.string.contact_error_server),
                                            getString(R.string.confirm), null);
                        }
                    }
                });
    }

}
