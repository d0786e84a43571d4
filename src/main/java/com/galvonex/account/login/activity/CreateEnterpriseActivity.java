/*
 * Lets the user name a new team and optionally pick an industry, then sends a create-company
 * request with the phone and entry source from the launching intent. On success the new company id
 * is stored and the switch-company screen opens. If the server says the name is taken and returns
 * that company, its details screen opens instead, and any other error is shown as a toast. A
 * static reference to the live instance lets other screens reach it through getSelfAct.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.PhoneCreateCompanyRequest;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.message.openserver.PhoneCreateCompanyResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;

/**
 * 创建团队：填写团队名称、选择行业，提交 createcompany，成功后切换到新团队。
 * 名称已被占用时打开已有团队的详情（SETCOMPANY 流程）。
 */
public class CreateEnterpriseActivity extends SwipeBackActivity {

    private static final int REQ_INDUSTRY = 1;
    /**
     * Set in onCreate and cleared in onDestroy, so getSelfAct returns null before the first create
     * and after the instance is destroyed.
     */
    private static Activity sSelf;

    private EditText etName;
    private TextView tvIndustry;
    private String mPhone;
    private String mIndustry;
    private String mFromWhere;

    public static Activity getSelfAct() {
        return sSelf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sSelf = this;
        setContentView(R.layout.act_create_enterprise);
        initActionBar(this);
        mPhone = getIntent().getStringExtra("mPhone");
        mFromWhere = getIntent().getStringExtra("INTENT_FROMWHERE");
        etName = (EditText) findViewById(R.id.et_team_name);
        tvIndustry = (TextView) findViewById(R.id.tv_team_industry);
        // An optional prefilled team name; null or empty leaves the field blank.
        String name = getIntent().getStringExtra(CompanyContact.BUNDLE_CREATE_COMPANY_NAME);
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }
        tvIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's answer comes back in onActivityResult under REQ_INDUSTRY.
                startActivityForResult(new Intent(CreateEnterpriseActivity.this, ChoseTeamTypeAndIndustryActivity.class), REQ_INDUSTRY);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTeam();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(getString(R.string.gv_create_team_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the earlier choice. If no choice is ever made,
        // mIndustry stays null and is sent as null.
        if (requestCode == REQ_INDUSTRY && resultCode == RESULT_OK && data != null) {
            mIndustry = data.getStringExtra("Industry");
            tvIndustry.setText(mIndustry);
        }
    }

    private void createTeam() {
        // The name is trimmed, so a name of only spaces counts as empty and shows the hint toast
        // without any request.
        final String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.showShort(this, getString(R.string.gv_create_team_name_hint));
            return;
        }
        PhoneCreateCompanyRequest request = new PhoneCreateCompanyRequest();
        request.account = mPhone;
        request.companyname = name;
        request.industry = mIndustry;
        request.joinSourceType = mFromWhere;
        LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_please_wait));
        NetInterface.doHttpRemote(this, request, new PhoneCreateCompanyResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // The dialog is dismissed before the result is examined, so it closes on every
                // outcome.
                LoadingDialog.getInstance().dismissLoading();
                PhoneCreateCompanyResponse resp = (PhoneCreateCompanyResponse) r;
                if (r.isOk()) {
                    UserPrefs.putNewCreateCompany(resp.eid);
                    ActivityIntentTools.gotoSwitchCompanyActivity(CreateEnterpriseActivity.this, resp.eid);
                } else if (r.getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED && resp.company != null) {
                    ActivityIntentTools.gotoCompanyDetailsActivity(CreateEnterpriseActivity.this, resp.company, 0, "SETCOMPANY");
                } else {
                    T.showShort(CreateEnterpriseActivity.this, r.getError());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only when it still points here, so destroying an older instance
        // after a newer one was created doesn't wipe the newer one.
        if (sSelf == this) {
            sSelf = null;
        }
        super.onDestroy();
    }
}
