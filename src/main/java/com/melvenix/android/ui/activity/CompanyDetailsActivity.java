/*
 * Shows one company's details, passed in through the launching Intent, and lets the user apply to
 * join it, remind its managers about a pending application, or cancel that application. onCreate
 * binds the views, attaches one shared click listener and reads the intent extras into mFromType,
 * mFromWhere and mCompany before rendering anything. initValues fills the header rows and hands
 * off to showBottomOperator, which picks one of four bottom panels from unstatus and joinable. A
 * join request runs asynchronously through NetInterface; its callback changes mCompany.unstatus,
 * saves the record through MyCompanyDataHelper, and then either opens the company list or redraws
 * the panel and shows a validation dialog.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ContactMemberAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.ApplyJoinNetworkResponse;
import com.dornemex.eas.eclite.message.openserver.RemindJoinNetworkRequest;
import com.dornemex.eas.eclite.message.openserver.RemindJoinNetworkResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.util.AccountUtil;

public class CompanyDetailsActivity extends SwipeBackActivity {

    private TextView tvCompanyName;
    private ImageView ivLogo;
    private View layoutContent;
    private View llRegisterTime, llMemberCount;
    private TextView tvRegisterTime;
    private View layoutContactFriends;
    private TextView tvMemberCounts;
    private TextView tvManagerName;
    private View layoutManager;

    private View layoutDescription;
    private EditText editDescription;

    private TextView layoutTipsJoined;
    private Button btnJoin;
    private View layoutValidating;
    private TextView tvTipsValidating;

    private Button btnCancelJoin;
    private Button btnResend;

    /**
     * Stays -1 until initIntentDatas runs, then becomes 0 if the extra is absent. The values 2 and
     * 1 become request types SEARCH and CONTACT in sendJoinCompany, and every value also chooses
     * the tracking source for button clicks.
     */
    private int mFromType = -1;
    /**
     * Only the value "SETCOMPANY" changes behaviour: gotoMyCompany then brings
     * CreateEnterpriseActivity forward before opening the company list.
     */
    private String mFromWhere = null;
    /**
     * The company on screen, shared by the click handlers and the join callback; changing its
     * unstatus and calling showBottomOperator again is how the bottom panel switches state.
     */
    private CompanyContact mCompany = null;
    private MyCompanyDataHelper myCompanyDataHelper = null;
    private HorizontalListView horizontalListView;
    private ContactMemberAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_details);
        initActionBar(this);
        // Created before any listener exists, so it is ready whenever a join callback saves the
        // company.
        myCompanyDataHelper = new MyCompanyDataHelper(this);
        // Must run before initListener and initValues, because both dereference the view fields it
        // assigns.
        initLayout();
        initListener();
        // finish() here does not stop onCreate from continuing, so initValues runs next and checks
        // for null again before it touches any view.
        initIntentDatas(getIntent());
        initValues(mCompany);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.find_company_details_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);

        TextView tvTopTitle = mTitleBar.getTopTitleView();
        if (tvTopTitle != null) {
            // Truncates an overlong title at its end instead of wrapping it.
            tvTopTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initIntentDatas(Intent intent) {
        if (intent != null) {
            // A missing extra yields 0, which matches neither 1 nor 2 in sendJoinCompany, so the
            // request goes out with no type set.
            mFromType = intent.getIntExtra("BUNDLE_FROM_TYPE", 0);
            mFromWhere = intent
                    .getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE");
            mCompany = (CompanyContact) intent
                    .getSerializableExtra("BUNDLE_COMPANYCONTACT");

            // A null intent skips this check and leaves mCompany null; initValues then finishes
            // the activity.
            if (mCompany == null) {
                this.finish();
            }
        }
    }

    private void initValues(CompanyContact companyContact) {
        if (companyContact == null) {
            this.finish();
            return;
        }
        // Loads the company logo into ivLogo, showing the default company drawable as the
        // placeholder.
        ImageLoaderUtils.displayCommonRadixAvatar(this,companyContact.networkPhotoUrl,ivLogo,R.drawable.common_img_company_logo);
        tvCompanyName.setText(companyContact.networkName);
        // isEmpty is true for both null and "", so a missing date hides the whole row instead of
        // leaving an empty label.
        if (TextUtils.isEmpty(companyContact.regdate)) {
            llRegisterTime.setVisibility(View.GONE);
        } else {
            llRegisterTime.setVisibility(View.VISIBLE);
            tvRegisterTime.setText(companyContact.regdate);
        }

        if (TextUtils.isEmpty(companyContact.usercount)) {
            llMemberCount.setVisibility(View.GONE);
        } else {
            llMemberCount.setVisibility(View.VISIBLE);
            tvMemberCounts.setText(companyContact.usercount);
        }

        // Only the first manager is shown. A list whose first entry is null still hides the row,
        // even though the list is not empty.
        if (companyContact.managers == null || companyContact.managers.isEmpty()) {
            layoutManager.setVisibility(View.GONE);
        } else {
            layoutManager.setVisibility(View.VISIBLE);
            CompanyContactUser manager = companyContact.managers.get(0);
            if (manager == null) {
                layoutManager.setVisibility(View.GONE);
            } else {
                tvManagerName.setText(manager.name);
            }
        }

        // The bottom panel is drawn only after the header, and showBottomOperator is called again
        // later from the join callback.
        showBottomOperator(companyContact);
    }

    private void initLayout() {
        ivLogo = (ImageView) this
                .findViewById(R.id.company_details_iv_company_logo);
        tvCompanyName = (TextView) this
                .findViewById(R.id.company_details_tv_company_name);

        layoutContent = this.findViewById(R.id.company_details_content);
        layoutManager = this.findViewById(R.id.company_details_layout_manager);
        llMemberCount = this.findViewById(R.id.company_details_ll_member_count);
        llRegisterTime = this.findViewById(R.id.company_details_ll_register_time);
        tvManagerName = (TextView) this
                .findViewById(R.id.company_details_tv_manager_name);
        tvMemberCounts = (TextView) this
                .findViewById(R.id.company_details_tv_member_counts);
        tvRegisterTime = (TextView) this
                .findViewById(R.id.company_details_tv_register_time);
        layoutContactFriends = this
                .findViewById(R.id.company_details_layout_contact_friends);

        layoutDescription = this
                .findViewById(R.id.company_details_layout_description);
        editDescription = (EditText) this
                .findViewById(R.id.company_details_edit_description);

        layoutTipsJoined = (TextView) this
                .findViewById(R.id.company_details_tips_joined);
        layoutValidating = this
                .findViewById(R.id.company_details_layout_validating);
        tvTipsValidating = (TextView) this
                .findViewById(R.id.find_company_tips_validating);

        btnJoin = (Button) this.findViewById(R.id.company_details_btn_join);

        btnCancelJoin = (Button) this
                .findViewById(R.id.company_details_btn_cancel_join);
        btnResend = (Button) this
                .findViewById(R.id.company_details_btn_rejoin);

        horizontalListView = (HorizontalListView) findViewById(R.id.company_details_horizontal_listview);
    }

    private void showBottomOperator(CompanyContact company) {
        // Stops view updates once the activity is finishing, for example when it is reached from a
        // late network callback.
        if (ActivityUtils.isActivityFinishing(this)) {
            return;
        }
        if (company != null) {
            // The contact strip appears only when the company lists users; a fresh adapter is
            // built each time so a redraw shows the current list.
            if (company.users != null && !company.users.isEmpty()) {
                layoutContactFriends.setVisibility(View.VISIBLE);
                mAdapter = new ContactMemberAdapter(this, company.users);
                horizontalListView.setAdapter(mAdapter);
            } else {
                layoutContactFriends.setVisibility(View.GONE);
            }

            // Putting the constant first means a null unstatus falls through to the joinable check
            // instead of throwing.
            if ("JOINED".equals(company.unstatus)) {
                // 已经加入
                layoutDescription.setVisibility(View.GONE);
                layoutTipsJoined.setVisibility(View.VISIBLE);
                layoutTipsJoined
                        .setText(R.string.find_company_details_tips_joined);
                layoutValidating.setVisibility(View.INVISIBLE);
                btnJoin.setVisibility(View.GONE);
            } else if ("APPLYED".equals(company.unstatus)) {
                layoutDescription.setVisibility(View.GONE);
                layoutTipsJoined.setVisibility(View.GONE);
                layoutValidating.setVisibility(View.VISIBLE);
                // 验证中
                btnJoin.setVisibility(View.GONE);

                // The managers are joined twice: once with SPLIT_STRING for the visible sentence,
                // and once with "|" as the match text given to the highlighter so their names show
                // in black.
                String managersStr = CompanyContact.getManagersOrUsersStrs(
                        company.managers, CompanyContact.SPLIT_STRING);

                String tips = getString(
                        R.string.find_company_details_tips_validating,
                        managersStr);

                String matchStr = CompanyContact.getManagersOrUsersStrs(
                        company.managers, "|");

                ActivityUtils.makeHigthLightTaskText(tvTipsValidating, tips,
                        matchStr, null, com.melvenix.lib.R.color.black, false);
            } else {
                // Any status other than JOINED or APPLYED, null included, reaches this branch, and
                // joinable decides whether the description box and join button appear.
                if (!company.joinable) {
                    // 不可以直接加入
                    layoutDescription.setVisibility(View.GONE);
                    layoutTipsJoined.setVisibility(View.VISIBLE);
                    layoutTipsJoined
                            .setText(R.string.find_company_details_tips_unjoinable);
                    layoutValidating.setVisibility(View.INVISIBLE);
                    btnJoin.setVisibility(View.GONE);
                } else {
                    // 可以直接加入
                    layoutDescription.setVisibility(View.VISIBLE);
                    layoutTipsJoined.setVisibility(View.GONE);
                    layoutValidating.setVisibility(View.GONE);
                    btnJoin.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.finish();
        }
    }

    private void initListener() {
        btnJoin.setOnClickListener(onClick);
        btnCancelJoin.setOnClickListener(onClick);
        btnResend.setOnClickListener(onClick);
        // Tapping the content area hides the soft keyboard opened by the description field.
        layoutContent.setOnClickListener(onClick);

        DeviceTool.setSoftInputListener((ScrollView) findViewById(R.id.company_details_scroll));
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the content area and all three buttons, dispatching on view id;
            // each button action first sends a tracking event whose source comes from mFromType.
            switch (v.getId()) {
                case R.id.company_details_content:
                    ActivityUtils.hideInputManager(CompanyDetailsActivity.this);
                    break;
                // 加入企业
                case R.id.company_details_btn_join:
                    TrackUtil
                            .sendJoinCompanyType(CompanyContact
                                    .getStatisticsSourceByFromType(mFromType));
                    sendJoinCompany(mCompany);
                    break;
                // 提醒加入企业
                case R.id.company_details_btn_rejoin:
                    TrackUtil
                            .sendRemindCompanyType(CompanyContact
                                    .getStatisticsSourceByFromType(mFromType));
                    remindJoinCompany(mCompany);
                    break;
                // 取消加入企业
                case R.id.company_details_btn_cancel_join:
                    TrackUtil
                            .sendCancelJoinCompanyType(CompanyContact
                                    .getStatisticsSourceByFromType(mFromType));
                    // Cancelling is handed off completely to AccountUtil, which receives this
                    // activity and the current company.
                    AccountUtil.getInstance().cancelJoinCompany(
                            CompanyDetailsActivity.this, mCompany, true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 提醒加入企业
     */
    private void remindJoinCompany(final CompanyContact company) {
        // A null company sends nothing and gives no feedback.
        if (company != null) {
            RemindJoinNetworkRequest req = new RemindJoinNetworkRequest();
            req.networkid = company.networkId;
            NetInterface.doHttpRemote(CompanyDetailsActivity.this, req,
                    new RemindJoinNetworkResponse(),
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(Response r) {
                            // The response can arrive after the user has left; returning here
                            // avoids showing a dialog or toast on a finishing activity.
                            if (ActivityUtils
                                    .isActivityFinishing(CompanyDetailsActivity.this)) {
                                return;
                            }

                            // The success dialog has only an OK button with no listener, so the
                            // user stays on this screen.
                            if (r.isOk()) {
                                DialogFactory.showMyDialogHight(
                                        CompanyDetailsActivity.this,
                                        getString(R.string.company_remind_dialog_title),
                                        getRemindDialogMsg(company),
                                        AndroidUtils
                                                .s(R.string.btn_dialog_ok), null);
                            } else {
                                ToastUtils.showMessage(
                                        CompanyDetailsActivity.this,
                                        r.getError());
                            }
                        }
                    }
            );
        }

    }

    /**
     * 发送加入企业请求
     */
    private void sendJoinCompany(final CompanyContact company) {
        if (company != null) {
            ApplyJoinNetworkRequest req = new ApplyJoinNetworkRequest();
            req.networkid = company.networkId;
            // Maps the entry point to the request's type; any other mFromType leaves type unset.
            if (mFromType == 2) {
                req.type = "SEARCH";
            } else if (mFromType == 1) {
                req.type = "CONTACT";
            }
            // Sends the trimmed description, which is an empty string if the user typed nothing.
            req.msg = editDescription.getText().toString().trim();

            ApplyJoinNetworkResponse resp = new ApplyJoinNetworkResponse();
            NetInterface.doHttpRemote(CompanyDetailsActivity.this, req, resp,
                    new AsynCallback<Response>() {
                        @Override
                        public void callback(final Response r) {
                            if (r.isOk()) {
                                // Inside an OK response, code 100031 means the user joined
                                // directly: the record is marked JOINED, updated in the local
                                // store, and the company list opens.
                                if (r.getErrorCode() == 100031) {
                                    // 成功加入企业
                                    mCompany.unstatus = "JOINED";
                                    myCompanyDataHelper.update(mCompany);

                                    ToastUtils.showMessage(CompanyDetailsActivity.this, R.string.toast_success_add_company);
                                    gotoMyCompany();
                                } else if (r.getErrorCode() == 100030) {
                                    mCompany.unstatus = "APPLYED";
                                    showBottomOperator(mCompany);
                                    myCompanyDataHelper.insertOrUpdate(mCompany);
                                    // Passing true makes the dialog name the managers, not the
                                    // colleagues, as the people who will validate.
                                    showValidateDialog(true, mCompany);
                                } else {
                                    // 已经提交申请，等待验证
                                    mCompany.unstatus = "APPLYED";
                                    showBottomOperator(mCompany);
                                    myCompanyDataHelper.insertOrUpdate(mCompany);
                                    showValidateDialog(true, mCompany);
                                }
                            } else {
                                // A failed request only shows the server's error message; status
                                // and stored data stay unchanged.
                                ToastUtils.showMessage(CompanyDetailsActivity.this, r.getError());
                            }
                        }
                    }
            );
        }
    }

    /**
     * 获取提醒对话框消息
     */
    private String getRemindDialogMsg(CompanyContact company) {
        String msg = null;
        // With no company, the template is filled with an empty name list instead of being
        // skipped.
        if (company == null) {
            msg = getString(R.string.company_validate_dialog_tips_remind, "");
        } else {
            msg = getString(
                    R.string.company_validate_dialog_tips_remind,
                    CompanyContact.getManagersOrUsersStrs(company.managers,
                            CompanyContact.SPLIT_STRING));
        }
        return msg;
    }

    /**
     * 获取验证对话框消息
     */
    private String getValidateDialogMsg(boolean isAdmin, CompanyContact company) {
        // This first value is always replaced by one of the branches below.
        int baseRis = R.string.company_validate_dialog_tips_manager;
        if (isAdmin) {
            baseRis = R.string.company_validate_dialog_tips_manager;
        } else {
            baseRis = R.string.company_validate_dialog_tips_colleague;
        }
        String msg = null;
        if (company == null) {
            msg = getString(baseRis, "");
        } else {
            // isAdmin chooses both the template and the list. For example, true gives the manager
            // template filled with the managers joined by SPLIT_STRING, while false gives the
            // colleague template filled with the users.
            msg = getString(baseRis,
                    CompanyContact.getManagersOrUsersStrs(isAdmin ? company.managers : company.users, CompanyContact.SPLIT_STRING));
        }
        return msg;
    }

    private void showValidateDialog(final boolean isAdmin,
                                    final CompanyContact company) {
        // Shows nothing when the activity is finishing; pressing the dialog's OK button opens the
        // company list.
        if (company != null && !ActivityUtils.isActivityFinishing(this)) {
            DialogFactory.showMyDialogHight(
                    this,
                    getString(R.string.company_validate_dialog_title),
                    getValidateDialogMsg(isAdmin, company),
                    AndroidUtils.s(R.string.btn_dialog_ok),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            gotoMyCompany();
                        }
                    });
        }
    }

    private void gotoMyCompany() {
        TrackUtil.sendMyCompanyType("工作圈详情");
        // When the screen came from company setup, CreateEnterpriseActivity is started with
        // CLEAR_TOP, which closes the activities stacked above it, including this one if it is in
        // the same task.
        if ("SETCOMPANY".equals(mFromWhere)) {
            Intent intent = new Intent(this, CreateEnterpriseActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            disableDuplicateCheckOnce();
            // If that activity instance can be reached, the company list opens from it; otherwise
            // it opens from this screen.
            Activity activity = CreateEnterpriseActivity.getSelfAct();
            if (activity != null) {
                ActivityIntentTools.gotoMyCompanyActivity(activity, true, true);
            } else {
                ActivityIntentTools.gotoMyCompanyActivity(this, true, true);
            }
        } else {
            // Every other entry point opens the company list straight from this activity with the
            // same two true flags.
            ActivityIntentTools.gotoMyCompanyActivity(this, true, true);
        }
    }
}
