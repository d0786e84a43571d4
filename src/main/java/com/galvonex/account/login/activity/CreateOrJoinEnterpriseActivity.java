/*
 * Lets the user name a new enterprise, search for one to join, or start with a default team.
 * Typing a name enables the confirm button; confirming asks the server through
 * HasNetworkByNetworkNameRequest whether the name already exists, then either marks the input as
 * taken or opens the create-enterprise screen with that name. The highlighted "experience" link
 * instead requests a default team and hands the returned eid to CreateDefaultTeamUtil. Each choice
 * is tracked under both "reg_guide" and "reg_guide_new".
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.CreateDefaultTeamUtil;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.ui.view.LineLinearLayout;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CreateDefaultTeamRequest;
import com.dornemex.eas.eclite.message.openserver.CreateDefaultTeamResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.HasNetworkByNetworkNameRequest;

public class CreateOrJoinEnterpriseActivity extends SwipeBackActivity implements View.OnClickListener {

    //命名的id
    long checkNameId = -1;
    LineLinearLayout line_ll_root;
    EditText input_company;
    ImageView create_company_input_clear;
    Button btn_confirm;
    ImageView btn_to_findcompany;
    TextView btn_experence_company;
    TextView tv_enterprise_exist_tips;
    /**
     * Set only when a default-team request succeeds, built from that response's eid.
     */
    CreateDefaultTeamUtil createDefaultTeamUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_create_enterprise);
        initActionBar(this);
        initFindView();
        initListener();
    }

    private void initFindView() {
        line_ll_root = (LineLinearLayout) findViewById(R.id.line_ll);
        input_company = (EditText) findViewById(R.id.input_company);
        create_company_input_clear = (ImageView) findViewById(R.id.create_company_input_clear);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_to_findcompany = (ImageView) findViewById(R.id.btn_to_findcompany);
        btn_experence_company = (TextView) findViewById(R.id.btn_experence_company);
        tv_enterprise_exist_tips = (TextView) findViewById(R.id.tv_enterprise_exist_tips);


        // The clear icon starts hidden; the watcher shows it only while the trimmed text is
        // non-empty.
        create_company_input_clear.setVisibility(View.GONE);

        highlightExperienceLink();
    }

    private void initListener() {
        create_company_input_clear.setOnClickListener(this);
        btn_to_findcompany.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Confirm starts disabled and only the watcher enables it, so a name made of spaces alone
        // never enables it.
        btn_confirm.setEnabled(false);

        input_company.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String companyName = input_company.getText().toString().trim();

                //输入框变化时，恢复默认的状态
                line_ll_root.setStatus(LineLinearLayout.STATUS_NORMAL);
                tv_enterprise_exist_tips.setVisibility(View.GONE);


                // The trimmed length drives both the clear icon and the confirm button, so a box
                // holding only " " hides the icon and disables confirm.
                if (companyName != null && companyName.length() > 0) {
                    create_company_input_clear.setVisibility(View.VISIBLE);
                    btn_confirm.setEnabled(true);
                } else {
                    create_company_input_clear.setVisibility(View.GONE);
                    btn_confirm.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.account_13);
        mTitleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));

        // The left button is relabelled as cancel; tapping it records "reg_guide_back" and closes
        // this screen.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.traceEvent("reg_guide_back");
                finish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                TrackUtil.traceEvent("reg_guide", "创建");
                TrackUtil.traceEvent("reg_guide_new", "创建");
                // The untrimmed text is passed on; remoteCheckIsInputNameExist returns early
                // itself when the name is blank.
                remoteCheckIsInputNameExist(input_company.getText().toString());
                break;
            case R.id.create_company_input_clear:
                input_company.setText("");
                break;
            case R.id.btn_to_findcompany:
                TrackUtil.traceEvent("reg_guide", "搜索加入");
                TrackUtil.traceEvent("reg_guide_new", "搜索加入");
                ActivityIntentTools.gotoFindCompanyActivity(this, "company_details_from_createenterpreise_first");
                break;
        }
    }

    private void remoteCreateDefaultTeam() {
        // Nothing is sent when the current user id is blank, so the link tap then leaves only the
        // tracking events and the stored preference flag.
        if (!StringUtils.isStickBlank(Me.get().userId)) {
            CreateDefaultTeamRequest request = new CreateDefaultTeamRequest();
            request.userId = Me.get().userId;
            request.userName = UserPrefs.getLoginAccount();
            CreateDefaultTeamResponse response = new CreateDefaultTeamResponse();
            NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    // On success the generic Response is cast to CreateDefaultTeamResponse, the
                    // type handed to doHttpRemote, and its eid starts the default-team setup.
                    if (result.isSuccess()) {
                        CreateDefaultTeamResponse resp = (CreateDefaultTeamResponse) result;
                        String eid = resp.eid;
                        createDefaultTeamUtil = new CreateDefaultTeamUtil(CreateOrJoinEnterpriseActivity.this, eid);
                        createDefaultTeamUtil.startCreateDefaultTeam();
                    } else {
                        // On failure the link is set back to clickable, enabled and
                        // accent-coloured, and the server's error text is shown, or the generic
                        // server-error string when that text is blank.
                        btn_experence_company.setTextColor(getResources().getColor(R.color.accent_fc5));
                        btn_experence_company.setClickable(true);
                        btn_experence_company.setEnabled(true);
                        String err = result.getError();
                        if (com.melvenix.android.util.StringUtils.isStickBlank(err)) {
                            err = AndroidUtils.s(R.string.request_server_error);
                        }
                        com.dornemex.eas.eclite.ui.utils.T.showShort(CreateOrJoinEnterpriseActivity.this, err);
                    }
                }
            });
        }
    }

    private void highlightExperienceLink() {
        // The whole sentence comes from create_team_later; only the experience_immediately
        // substring inside it is made clickable and tinted accent_fc5.
        SpannableString ss = new SpannableString(AndroidUtils.s(R.string.create_team_later));
        ActivityUtils.makeHigthLightTaskText(CreateOrJoinEnterpriseActivity.this, btn_experence_company, ss, AndroidUtils.s(R.string.experience_immediately), new HightLightTaskClickSpan.HightLightTaskClickListener() {
            @Override
            public void onClick(String text) {
                TrackUtil.traceEvent("reg_guide", AndroidUtils.s(R.string.experience_immediately));
                TrackUtil.traceEvent("reg_guide_new", AndroidUtils.s(R.string.experience_immediately));
                // The flag is stored before the request goes out, so it stays set whether or not
                // the default-team request succeeds.
                UserPrefs.setIsCreateCompanyFromPersonalSpaceColleagueADScheme(true);
                remoteCreateDefaultTeam();
            }
        }, R.color.accent_fc5);
    }


    private void remoteCheckIsInputNameExist(String inputName) {
        // Blank names return here without showing the dialog or sending a request.
        if (!StringUtils.isStickBlank(inputName)) {
            // The loading dialog stays up until one of the two callbacks dismisses it.
            LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_please_wait));
            HasNetworkByNetworkNameRequest req = new HasNetworkByNetworkNameRequest(new com.galvonex.network.Response.Listener<Boolean>() {
                @Override
                protected void onSuccess(Boolean hasNetwork) {
                    // If the activity is already finishing, the result leaves the views and the
                    // dialog untouched.
                    if (!ActivityUtils.isActivityFinishing(CreateOrJoinEnterpriseActivity.this)) {
                        LoadingDialog.getInstance().dismissLoading();
                        if (hasNetwork) {
                            // STATUS_ERROR marks the name as taken. The next edit resets it to
                            // STATUS_NORMAL through the watcher.
                            line_ll_root.setStatus(LineLinearLayout.STATUS_ERROR);
                            tv_enterprise_exist_tips.setVisibility(View.VISIBLE);
                        } else {
                            // The name is read from the input box when the response arrives and
                            // passed, with an empty second argument, to the create-enterprise
                            // screen.
                            ActivityIntentTools.gotoCreateEnterpriseAcitivity(CreateOrJoinEnterpriseActivity.this, input_company.getText().toString(), "");
                        }
                    }
                }

                @Override
                protected void onFail(NetworkException exception) {
                    LoadingDialog.getInstance().dismissLoading();
                    // A failure shows the network layer's error message and leaves the input and
                    // its status as they were, so confirm can be pressed again.
                    ToastUtils.showMessage(CreateOrJoinEnterpriseActivity.this, exception.getErrorMessage());
                }
            });
            req.setName(inputName);
            // sendRequest returns an id for this request, kept in checkNameId.
            this.checkNameId = NetManager.getInstance().sendRequest(req);
        }
    }

}
