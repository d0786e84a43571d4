/*
 * Lets the user pick a department and then a job title for the person whose id arrives in the
 * launching intent, and saves the pair on the server as a part-time post. The department row opens
 * a department picker, and its result unlocks the job row, which opens a job picker. Both results
 * land in onActivityResult and are kept in the select_ fields. The title bar's save button checks
 * those fields and sends one request. On success it hands a PersonOrgInfo back to the caller with
 * RESULT_OK and closes; on failure it shows the server's error, or a generic one.
 */
package com.melvenix.android.ui.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SetParttimeJobRequest;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.T;

public class AddColleaguePartTimeJobActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Intent extra key for the person id; it is read once in onCreate and sent unchanged with the
     * save request.
     */
    public static final String ADD_PARTTIME_JOB_PERSONID = "add_parttime_job_personid";
    /**
     * Extra key under which a successful save returns the built PersonOrgInfo to the calling
     * screen.
     */
    public static final String SELECT_PARTTIMEJOB_RESULT = "select_parttimejob_result";
    /**
     * Request codes that let onActivityResult tell which picker is returning.
     */
    public final int REQ_SETJOB = 1;
    public final int REQ_SET_DEPT = 2;
    private String select_orgName;    //员工从部门选择哪个部门
    private String select_orgId;    //员工选择的部门ID
    private String select_jobTitle;    //员工从职位选择的哪个职位
    /**
     * Stays null if the launcher omitted the extra; no check is made before it goes into the
     * request.
     */
    private String select_personId;

    private TextView tv_parttimejob_dept;
    private TextView tv_parttimejob_job;
    private TextView tv_parttime_jobtitle_left;

    private LinearLayout layout_parttimejob_dept;
    private LinearLayout layout_parttimejob_job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_colleague_addparttime_jobandname);
        select_personId = getIntent().getStringExtra(ADD_PARTTIME_JOB_PERSONID);
        initActionBar(this);
        initFindView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnStyleDark(true);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(R.string.contact_colleague_add_parttime_job_deptment);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText(R.string.enterprise_save);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields at click time, so the latest picker results are sent; the blank
                // checks happen inside remoteSetPartTimeJob.
                remoteSetPartTimeJob(select_jobTitle, select_orgId);
            }
        });
    }

    private void initFindView() {
        layout_parttimejob_dept = (LinearLayout) findViewById(R.id.layout_parttimejob_dept);
        layout_parttimejob_job = (LinearLayout) findViewById(R.id.layout_parttimejob_job);

        tv_parttime_jobtitle_left = (TextView) findViewById(R.id.tv_parttime_jobtitle_left);
        tv_parttimejob_dept = (TextView) findViewById(R.id.tv_parttimejob_dept);
        tv_parttimejob_job = (TextView) findViewById(R.id.tv_parttimejob_job);

        layout_parttimejob_dept.setOnClickListener(this);
        layout_parttimejob_job.setOnClickListener(this);

        //默认职位不可用状态。
        layout_parttimejob_job.setEnabled(false);
        layout_parttimejob_job.setFocusable(false);
        layout_parttimejob_job.setClickable(false);
        // The grey label shows the job row is locked until a department result unlocks it in
        // onActivityResult.
        tv_parttime_jobtitle_left.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_parttimejob_dept:
                gotoSetDept();
                break;
            case R.id.layout_parttimejob_job:
                gotoSetJob();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves every earlier selection and label
        // untouched.
        if (null != data && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SETJOB:
                    // A blank title is still stored, so a later save stops at the job-title check
                    // even though a title was picked before.
                    select_jobTitle = data.getStringExtra("intent_job_result");
                    if (StringUtils.isStickBlank(select_jobTitle))
                        tv_parttimejob_job.setText(getString(R.string.navorg_unsetting));
                    else {
                        tv_parttimejob_job.setText(select_jobTitle);
                    }
                    break;
                case REQ_SET_DEPT:
                    select_orgName = data.getStringExtra("department_name");
                    // The id is stored even when the name is blank. Only the id is validated on
                    // save, so a blank name with a non-blank id passes and shows the "unset"
                    // label.
                    select_orgId = data.getStringExtra("department_id");
                    if (StringUtils.isStickBlank(select_orgName)) {
                        tv_parttimejob_dept.setText(getString(R.string.navorg_unsetting));
                    } else {
                        tv_parttimejob_dept.setText(select_orgName);
                    }
                    //如果是选择了部门，需要将职位设置成可用。
                    layout_parttimejob_job.setEnabled(true);
                    // Every returned department unlocks the job row, whatever its name; nothing in
                    // this class locks it again.
                    layout_parttimejob_job.setFocusable(true);
                    layout_parttimejob_job.setClickable(true);
                    tv_parttime_jobtitle_left.setTextColor(getResources().getColor(com.melvenix.lib.R.color.primary_fc1));
                    break;
                default:
                    break;
            }
        }
    }

    private void gotoSetDept() {
        Intent intentDep = new Intent(this, DepartmentSelectActivity.class);
        startActivityForResult(intentDep, REQ_SET_DEPT);
    }

    private void gotoSetJob() {
        Intent intent = new Intent(this, SetMyJobActivity.class);
        // Sets a flag the job picker reads; its chosen title comes back under "intent_job_result".
        intent.putExtra("intent_only_need_result", true);
        startActivityForResult(intent, REQ_SETJOB);
    }

    private void remoteSetPartTimeJob(String jobTitle, String orgId) {
        // The department is checked first, so when both are blank only the department toast
        // appears and no request is sent.
        if (StringUtils.isStickBlank(orgId)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.setparttimedept_empty_toast));
        } else if (StringUtils.isStickBlank(jobTitle)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.setparttimejobtitle_empty_toast));
        } else {
            SetParttimeJobRequest request = new SetParttimeJobRequest();
            request.orgId = orgId;
            request.jobTitle = jobTitle;
            request.personId = select_personId;
            // Sends the request with an OpenResponse as the parse target; the callback below
            // decides between closing and showing an error.
            NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {

                @Override
                public void callback(Response r) {
                    if (r.isSuccess()) {

                        // The tracking event is labelled with the localized success string.
                        TrackUtil.traceEvent("contact_memcard_pluralism", getResources().getString(R.string.parttimejob_save_success));
                        Intent intent = new Intent();
                        // The returned info is built from the local selections, not from anything
                        // in the server response.
                        PersonOrgInfo orgInfo = createPersonOrgInfo();
                        intent.putExtra(SELECT_PARTTIMEJOB_RESULT, orgInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        String err = r.getError();
                        // Falls back to a generic server-error message when the response carries
                        // no error text, so the toast is never empty.
                        if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                            err = AndroidUtils.s(R.string.request_server_error);
                        }
                        T.showShort(AddColleaguePartTimeJobActivity.this, err);
                    }
                }
            });
        }
    }

    /**
     * Packages the current picks for the caller; it is only called after a successful save, so
     * orgId and jobTitle are non-blank here.
     */
    private PersonOrgInfo createPersonOrgInfo() {
        PersonOrgInfo personOrgInfo = new PersonOrgInfo();
        personOrgInfo.orgName = select_orgName;
        personOrgInfo.jobTitle = select_jobTitle;
        personOrgInfo.orgId = select_orgId;
        // Fixed flags mark the entry as a part-time post (1) and not as head of the department
        // (0), using the codes in the inline notes.
        personOrgInfo.isPartJob = 1;//0:主职;1:兼职
        personOrgInfo.isOrgHeader = 0;//0:否;1:是
        return personOrgInfo;
    }
}
