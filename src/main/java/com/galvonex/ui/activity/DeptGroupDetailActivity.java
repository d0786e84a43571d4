/*
 * A screen for creating or editing a department group. It reads the group id, org id, preset
 * manager ids and group name from the launching intent, and shows managers and members in two
 * horizontal lists. Remote work goes to a presenter, which calls back through the
 * IDeptGroupDetailView methods at the bottom. A blank groupId means create mode and a non-blank
 * one means edit mode, and that choice drives which buttons are shown and which requests start.
 * Manager choices made in child screens come back through onActivityResult, which rebuilds
 * managerList and managerids together.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.adapter.DeptGroupPersonAdapter;
import com.galvonex.ui.contract.IDeptGroupDetailPresenter;
import com.galvonex.ui.iview.IDeptGroupDetailView;
import com.galvonex.ui.presenter.DeptGroupDetailPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:部门权限管理页面
 */
public class DeptGroupDetailActivity extends SwipeBackActivity implements View.OnClickListener, IDeptGroupDetailView {

    // 启动部门详情页的mIntent传过来的groupid
    public static String INTENT_DEPTGROUP_GROUPID = "intent_deptgroup_groupid";
    // 启动部门详情页的mIntent需要传递的orgid
    public static String INTENT_DEPTGROUP_ORGID = "intent_deptgroup_orgid";
    // 启动部门详情页的mIntent需要传递的managerids
    public static String INTENT_DEPTGROUP_MANAGERIDS = "intent_deptgroup_managerids";
    // 启动部门详情页的mIntent传过来的group_name
    public static String INTENT_DEPTGROUP_NAME = "intent_deptgroup_name";

    private TextView btn_create_deptgroup;
    private LinearLayout rl_show_all_admin;
    private RelativeLayout rl_show_all_members;
    private RecyclerView lv_add_managers;
    private RecyclerView lv_show_members;
    private TextView btn_delete_deptgroup; // 解散部门组
    private TextView et_dept_name; // 部门名称
    private ImageView iv_to_addmanagers;

    /**
     * Each refill in this class rebuilds managerids from the ids of the persons in managerList. At
     * start, though, managerids holds only the intent's ids while managerList is empty.
     */
    private List<PersonDetail> managerList;// 已选中的部门组管理员
    private List<String> managerids; // 已选中的部门组管理员id
    /**
     * Both person lists are filled in place and never reassigned after initData hands them to the
     * adapters, so notifyDataSetChanged is the only refresh step.
     */
    private List<PersonDetail> memberList; // 部门组成员
    private DeptGroupPersonAdapter managerAdapter;
    private DeptGroupPersonAdapter memberAdapter;
    private TextView tv_group_manager_count;
    private TextView tv_group_member_count;

    /**
     * These three values come from intent extras and stay unset if the extras are missing.
     */
    private String orgId; // 组织id
    private String groupId; // 部门组id
    private String deptGroupName; // 部门组名称
    private IDeptGroupDetailPresenter presenter;

    /**
     * Request codes that tell onActivityResult which child screen has returned.
     */
    public final int REQ_TO_SHOW_DEPTGROUP_MANAGERS = 1;
    public final int REQ_TO_SHOW_MEMBERS = 2;
    public final int REQ_ADD_DEPTGROUP_MANAGERS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dept_group);

        initActionBar(this);

        // Must run before initFindView, which reads groupId, managerids and deptGroupName and
        // attaches the adapters created here.
        initData();

        // 显示部门权限管理引导页面
        if (TeamPrefs.isShowDepartmentGroupHelp()) {// 进入首次提示
            DialogFactory.showDeptGroupHelpDialog(this).show();
            TeamPrefs.setIsShowDepartmentGroupHelp(false);
        }

        initFindView();
        initListener();
        // Runs last because the presenter's requests call back into views that initFindView has
        // just bound.
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.deptgroup));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar left button follows the same path as the system back key, so both
                // end with RESULT_OK.
                setResultBack();
            }
        });

        mTitleBar.showTitleRightImageview(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // 显示部门权限管理引导页面
                DialogFactory.showDeptGroupHelpDialog(DeptGroupDetailActivity.this).show();
            }
        });
    }


    private void initData() {
        managerList = new ArrayList<>();
        memberList = new ArrayList<>();

        // The adapters receive the same list instances that later callbacks clear and refill.
        managerAdapter = new DeptGroupPersonAdapter(managerList, DeptGroupDetailActivity.this);
        memberAdapter = new DeptGroupPersonAdapter(memberList, this);

        managerAdapter.setUnShowPersonName(false);
        memberAdapter.setUnShowPersonName(true);
        // Extras are read only when an intent exists; otherwise the ids and name stay unset.
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra(INTENT_DEPTGROUP_GROUPID);
            orgId = getIntent().getStringExtra(INTENT_DEPTGROUP_ORGID);
            managerids = getIntent().getStringArrayListExtra(INTENT_DEPTGROUP_MANAGERIDS);
            deptGroupName = getIntent().getStringExtra(INTENT_DEPTGROUP_NAME);
        }

        // getStringArrayListExtra returns null when the extra is absent. The empty ArrayList lets
        // later clear/add calls and the (ArrayList<String>) casts in onClick work.
        if (managerids == null) {
            managerids = new ArrayList<>();
        }
    }

    // 组件
    private void initFindView() {
        rl_show_all_admin = (LinearLayout) findViewById(R.id.rl_show_all_admin);
        rl_show_all_members = (RelativeLayout) findViewById(R.id.rl_show_all_members);
        tv_group_manager_count = (TextView) findViewById(R.id.tv_group_manager_count);
        tv_group_member_count = (TextView) findViewById(R.id.tv_group_member_count);
        lv_add_managers = (RecyclerView) findViewById(R.id.lv_add_managers);
        lv_show_members = (RecyclerView) findViewById(R.id.lv_show_members);
        btn_create_deptgroup = (TextView) findViewById(R.id.btn_create_deptgroup);

        // 去添加管理员button
        iv_to_addmanagers = (ImageView) findViewById(R.id.iv_to_addmanagers);
        // 部门名称
        et_dept_name = (TextView) findViewById(R.id.et_dept_name);
        btn_delete_deptgroup = (TextView) findViewById(R.id.btn_delete_deptgroup);

        // Each RecyclerView needs its own LayoutManager, since one instance cannot be attached to
        // two RecyclerViews at once.
        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_show_members.setLayoutManager(mManager);

        LinearLayoutManager mManager2 = new LinearLayoutManager(this);
        mManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_add_managers.setLayoutManager(mManager2);

        lv_add_managers.setAdapter(managerAdapter);
        lv_show_members.setAdapter(memberAdapter);

        // Edit mode hides the add-manager icon and the create button and shows only the dissolve
        // button.
        if (!StringUtils.isStickBlank(groupId)) {// 编辑部门组
            iv_to_addmanagers.setVisibility(View.GONE);
            btn_create_deptgroup.setVisibility(View.GONE);
            btn_delete_deptgroup.setVisibility(View.VISIBLE);
        } else {// 新建部门组
            // managerids是否有管理员
            if (managerids != null && !managerids.isEmpty()) {
                iv_to_addmanagers.setVisibility(View.GONE);
            } else {// 显示无管理员时的添加管理员按钮
                iv_to_addmanagers.setVisibility(View.VISIBLE);
            }
            btn_create_deptgroup.setVisibility(View.VISIBLE);
            btn_delete_deptgroup.setVisibility(View.GONE);
        }
        // The name is only displayed here. The create request sends deptGroupName as received from
        // the intent, not text read back from this view.
        if (!StringUtils.isStickBlank(deptGroupName)) {
            et_dept_name.setText(deptGroupName);
        }
    }

    private void initListener() {
        // All five clickable views share one listener, and onClick tells them apart by view id.
        rl_show_all_admin.setOnClickListener(this);
        rl_show_all_members.setOnClickListener(this);
        btn_create_deptgroup.setOnClickListener(this);
        iv_to_addmanagers.setOnClickListener(this);
        btn_delete_deptgroup.setOnClickListener(this);
    }

    private void initPresenter() {
        presenter = new DeptGroupDetailPresenter(this);
        presenter.setView(this);

        // Edit mode loads the group info, passing orgId rather than groupId, and then the member
        // preview.
        if (!StringUtils.isStickBlank(groupId)) {// 编辑部门组
            presenter.remoteGetDeptGroupInfo(orgId);// 获取部门组信息
            // 获取部门组成员
            presenter.remoteGetPersonByOrgId(orgId, 6);
        } else {// 新建部门组
            // 获取部门组部分成员
            // 获取部门组成员
            presenter.remoteGetPersonByOrgId(orgId, 6);
            // Create mode requests the same member preview and turns the preset manager ids into
            // persons through the presenter.
            presenter.getManagersFromLocal(managerids);
        }
    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.rl_show_all_admin:// 查看所有部门管理员点击事件
                // The full manager list opens only in create mode; in edit mode this tap does
                // nothing.
                if (StringUtils.isStickBlank(groupId)) {// 新建群组
                    mIntent = new Intent();
                    mIntent.setClass(this, ShowDeptGroupManagersActivity.class);
                    // managerids is always an ArrayList here, either from the intent or from the
                    // fallback in initData, which is what the cast requires.
                    mIntent.putStringArrayListExtra("intent_dept_group_managerids",
                            (ArrayList<String>) managerids);
                    mIntent.putExtra("intent_dept_group_orgid", orgId);
                    startActivityForResult(mIntent, REQ_TO_SHOW_DEPTGROUP_MANAGERS);
                }
                break;
            case R.id.iv_to_addmanagers:// 添加管理员
                mIntent = new Intent();
                // managerList is an ArrayList, so the Serializable cast holds. The current
                // managers go to the picker, and its answer returns under
                // REQ_ADD_DEPTGROUP_MANAGERS.
                mIntent.putExtra("intent_deptgroup_selected_persons",
                        (Serializable) managerList);
                // The same DeptGroupCommonPersonsActivity serves both picking managers (true) and
                // viewing members (false). This flag tells the two uses apart.
                mIntent.putExtra("intent_is_from_editmodel", true);
                mIntent.putExtra("intent_deptgroup_orgid", orgId);
                mIntent.setClass(this, DeptGroupCommonPersonsActivity.class);
                startActivityForResult(mIntent, REQ_ADD_DEPTGROUP_MANAGERS);
                break;
            case R.id.rl_show_all_members:// 查看所有部门成员点击事件
                mIntent = new Intent();
                mIntent.setClass(this, DeptGroupCommonPersonsActivity.class);
                // The members screen receives the current manager ids and the org id, and runs
                // with the edit-model flag set to false.
                mIntent.putStringArrayListExtra("intent_deptgroup_managerids", (ArrayList<String>) managerids);
                mIntent.putExtra("intent_deptgroup_orgid", orgId);
                mIntent.putExtra("intent_is_from_editmodel", false);
                startActivityForResult(mIntent, REQ_TO_SHOW_MEMBERS);
                break;
            case R.id.btn_create_deptgroup:// 创建按钮事件

                // Creation is refused while no manager is chosen. The dialog's second button opens
                // the same manager picker with the same extras as the add icon.
                if (managerList.size() <= 0) {
                    DialogFactory.showMyDialog2Btn(this,
                            getString(R.string.deptgroup_create_fail),
                            getString(R.string.deptgrup_manager_empty),
                            getString(R.string.cancel),
                            null,
                            getString(R.string.deptgroup_manager_setting),
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("intent_deptgroup_selected_persons", (Serializable) managerList);
                                    mIntent.putExtra("intent_is_from_editmodel", true);
                                    mIntent.putExtra("intent_deptgroup_orgid", orgId);
                                    mIntent.setClass(DeptGroupDetailActivity.this, DeptGroupCommonPersonsActivity.class);
                                    startActivityForResult(mIntent, REQ_ADD_DEPTGROUP_MANAGERS);
                                }
                            }, true, false);
                    return;
                }

                // 发起远程请求
                presenter.remoteGreateDeptGroup(orgId, deptGroupName, "", managerList);

                break;
            case R.id.btn_delete_deptgroup:// 解散部门组
                // Dissolving happens only through the dialog's second button; the cancel button
                // has no listener.
                DialogFactory.showMyDialog2Btn(this,
                        getString(R.string.deptgroup_reminder),
                        getString(R.string.deptgrop_warning_content),
                        getString(R.string.cancel),
                        null,
                        getString(R.string.deptgroup_destory),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                // 发起远程请求
                                presenter.remoteDeleteCreateDeptGroup(orgId);
                            }
                        }, true, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two handled cases read different extra keys, "intent_deptgroup_select_resultback"
        // and "intent_select_persons_result", so each child screen must reply under its own key.
        switch (requestCode) {
            case REQ_TO_SHOW_DEPTGROUP_MANAGERS:// 查看部门管理员返回
                // A cancelled screen or a missing intent leaves the managers untouched.
                if (data != null && resultCode == RESULT_OK) {
                    List<PersonDetail> resultPersons;
                    resultPersons = (List<PersonDetail>) data.getSerializableExtra("intent_deptgroup_select_resultback");

                    // The returned list replaces the managers completely. For example, 3 returned
                    // persons give 3 entries, 3 ids, the label "3" followed by contact_people, and
                    // a hidden add icon.
                    if (resultPersons != null) {
                        managerList.clear();
                        managerList.addAll(resultPersons);

                        managerids.clear();
                        for (int i = 0; i < managerList.size(); i++) {
                            managerids.add(managerList.get(i).id);
                        }

                        managerAdapter.notifyDataSetChanged();
                        tv_group_manager_count.setText(managerList.size() + getString(R.string.contact_people));

                        // 根据集合里面是否有数据来显示是否要显示添加管理员按钮
                        if (managerids.size() <= 0) {
                            iv_to_addmanagers.setVisibility(View.VISIBLE);
                        } else {
                            iv_to_addmanagers.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case REQ_ADD_DEPTGROUP_MANAGERS:// 添加部门管理员返回
                // The picker's reply replaces the managers the same way as the case above.
                if (data != null && resultCode == RESULT_OK) {
                    List<PersonDetail> result = null;
                    result = (List<PersonDetail>) data
                            .getSerializableExtra("intent_select_persons_result");
                    if (result != null) {
                        managerList.clear();
                        managerList.addAll(result);

                        managerids.clear();
                        for (int i = 0; i < managerList.size(); i++) {
                            managerids.add(managerList.get(i).id);
                        }

                        managerAdapter.notifyDataSetChanged();
                        tv_group_manager_count.setText(managerList.size() + getString(R.string.contact_people));
                        // The add icon is hidden whatever the returned size is.
                        iv_to_addmanagers.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    @Override
    public void refreshDeptGroupManagersListView(final List<PersonDetail> managers) {
        // Presenter callback. A null list leaves the current managers and count unchanged, and the
        // add icon's visibility is not touched here.
        if (managers != null) {
            managerList.clear();
            managerids.clear();
            // All managers are kept, in both managerList and managerids, and the count label
            // shows their number. For example, 8 managers give a list of 8 and the text "8"
            // followed by contact_people.
            if (managers.size() > 5) {
                for (int i = 0; i < managers.size(); i++) {
                    managerList.add(managers.get(i));
                    managerids.add(managers.get(i).id);
                }
            } else {
                managerList.addAll(managers);

                for (int i = 0; i < managers.size(); i++) {
                    managerids.add(managers.get(i).id);
                }
            }
            // The count label is rebuilt from managerList, so it matches whichever branch above
            // ran.
            managerAdapter.notifyDataSetChanged();
            tv_group_manager_count.setText(managerList.size() + getString(R.string.contact_people));
        }
    }

    @Override
    public void refreshDeptGroupMembersListView(final List<PersonDetail> members) {
        // Presenter callback that swaps in the member preview. The member count label is set
        // separately, through setDeptGroupMemberCount.
        if (members != null) {
            memberList.clear();
            memberList.addAll(members);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCreateDeptGroupBtnEnable(boolean isEnable) {
        // The disabled state turns off both clickability and enabled state and swaps in the
        // inactive background, so taps cannot reach onClick.
        if (!isEnable) {
            btn_create_deptgroup.setClickable(false);
            btn_create_deptgroup.setEnabled(false);
            btn_create_deptgroup.setBackgroundResource(R.drawable.bg_invite_btn_enable);
        } else {
            btn_create_deptgroup.setClickable(true);
            btn_create_deptgroup.setEnabled(true);
            btn_create_deptgroup.setBackgroundResource(R.drawable.bg_invite_btn_add);
        }
    }

    @Override
    public void setDeptGroupMemberCount(int count) {
        // For example, a count of 12 shows "12" followed by contact_people, while a count of 0 or
        // less hides the label. Nothing in this class makes the label visible again.
        if (count > 0) {
            tv_group_member_count.setText(count + getString(R.string.contact_people));
        } else {
            tv_group_member_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; setResultBack finishes the activity itself after
        // setting the result.
        setResultBack();
    }

    private void setResultBack() {
        Intent intent = new Intent();
        // The caller receives RESULT_OK with an empty intent, whether or not anything changed on
        // this screen.
        setResult(RESULT_OK, intent);
        finish();
    }

}
