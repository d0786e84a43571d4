/*
 * Edits a check-in group: its name, departments, selected persons and check points, for both
 * creating and changing a group. onCreate takes the group from the intent, or creates an empty
 * one, and copies its users and points into working lists. Person, department and check-point
 * screens report back through onActivityResult, which rewrites the group's lists and the views.
 * Saving runs tryAddSignGroup, which validates and asks the presenter for a department check;
 * onDeptCheck then saves directly or first shows a warning dialog. checkPointSourceList and the
 * group's point list, and the tag views and department list, must stay index-aligned.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemSource.SignPointItemSource;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.checkin.SignGroupOperatePresenter;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.CheckinGroupUser;
import com.galvonex.checkin.domain.SignDepartmentInfo;
import com.galvonex.checkin.domain.SignGroupInfo;
import com.galvonex.checkin.domain.SignPointInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Acts as the click, tag and presenter callback target; the three presenter callbacks are
 * registered in onCreate before any request is made.
 */
public class CheckinGroupAddAndModifyActivity extends SwipeBackActivity implements View.OnClickListener, TagView.OnTagClickListener,
        SignGroupOperatePresenter.EditCallback, SignGroupOperatePresenter.DeptCheckCallback, SignGroupOperatePresenter.CheckPointCallback {
    /**
     * Request code for the person picker; onActivityResult matches on it together with RESULT_OK.
     */
    private static final int REQ_CODE_SELECT_PERSONS = 100;
    /**
     * Prefix put before every department name when it is added as a tag.
     */
    private static final String TAG_SPACE_PADDING = "    ";
    /**
     * True only when the "fromWhere" extra equals "fromAdd", ignoring case. It picks the title and
     * the failure toast, and decides whether the existing name and points are loaded.
     */
    private boolean fromAdd;
    private EditText groupNameEditView;
    private TagContainerLayout departmentContainerLy;
    private TextView personsTextView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private SignGroupOperatePresenter mPresenter;
    /**
     * Adapter rows, one per entry of signGroupInfo.getSignPointList() at the same index;
     * deleteCheckPoint removes the same position from both lists.
     */
    private List<BaseRecyclerSource> checkPointSourceList;
    private SignGroupInfo signGroupInfo;
    /**
     * Index of the point whose detail screen is open; -1 means none, so a returned point is
     * appended without removing an entry.
     */
    private int delPointPostion = -1;
    /**
     * Working copy of the group's users. It is written back to signGroupInfo only in
     * tryAddSignGroup, after validation passes.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();
    private BaseRecyclerItemHolder.ItemHolderInterface mItemHolderInterface = new BaseRecyclerItemHolder.ItemHolderInterface() {
        @Override
        public void onItemViewClicked(View v, int position) {
            // Remembered so the later result for request 38 can replace or delete this entry.
            delPointPostion = position;
            // Asks the presenter for the point's details; onCheckPointGet then opens the edit
            // screen with them.
            mPresenter.getCheckPointInfo(((SignPointInfo) signGroupInfo.getSignPointList().get(position)).pointId);
        }

        @Override
        public void onItemViewLongClicked(View v, int position) {
            // A long click asks to delete the point directly, without opening its detail screen.
            showDeletePointDialog(position);
        }
    };

    /**
     * Starts the screen with no group extra, so onCreate builds an empty SignGroupInfo.
     */
    public static void startForResult(Activity activity, final String fromWhere, final int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckinGroupAddAndModifyActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivityForResult(intent, requestCode);
        TrackUtil.traceEvent("signin_add_checkpoint");
    }

    /**
     * Starts the screen for an existing group, passed as a Serializable under
     * "SIGN_GROUP_INFOKEY".
     */
    public static void startForResult(Activity activity, final String fromWhere, final SignGroupInfo signGroupInfo, final int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckinGroupAddAndModifyActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("SIGN_GROUP_INFOKEY", signGroupInfo);
        activity.startActivityForResult(intent, requestCode);
        TrackUtil.traceEvent("signin_add_checkpoint");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_add_and_modify);
        initActionBar(this);
        mPresenter = new SignGroupOperatePresenter();
        mPresenter.setDeptCheckCallback(this);
        mPresenter.setEditCallback(this);
        mPresenter.setCheckPointCallback(this);
        // equalsIgnoreCase returns false for a missing (null) extra, so a missing extra means edit
        // mode.
        fromAdd = "fromAdd".equalsIgnoreCase(getIntent().getStringExtra("fromWhere"));
        signGroupInfo = (SignGroupInfo) getIntent().getSerializableExtra("SIGN_GROUP_INFOKEY");
        // Falls back to an empty group so the code below can read its lists without a null check.
        if (signGroupInfo == null) {
            signGroupInfo = new SignGroupInfo();
        }
        final List<CheckinGroupUser> users = signGroupInfo.getUsers();
        // Users become PersonDetail objects so the display code and the contact picker can work
        // with them.
        selectedPersons = convertCheckinUserToPersonDetail(users);
        checkPointSourceList = new ArrayList<>();
        // Only edit mode shows the points already in the group; add mode starts with no rows.
        if (!fromAdd) {
            final List<SignPointInfo> checkPointList = signGroupInfo.getSignPointList();
            if (checkPointList != null && !checkPointList.isEmpty()) {
                for (final SignPointInfo signPointInfo : checkPointList) {
                    checkPointSourceList.add(new SignPointItemSource(signPointInfo));
                }
            }
        }
        groupNameEditView = findViewById(R.id.et_sign_group_name);
        if (!fromAdd) {
            groupNameEditView.setText(signGroupInfo.getSignGroupName());
        }
        View addDepartmentTv = findViewById(R.id.tv_sign_group_add_department);
        addDepartmentTv.setOnClickListener(this);
        departmentContainerLy = findViewById(R.id.department_container_layout);
        departmentContainerLy.setOnTagClickListener(this);
        findViewById(R.id.checkin_persons_layout).setOnClickListener(this);
        personsTextView = findViewById(R.id.tv_persons);
        View addCheckPointTv = findViewById(R.id.tv_sign_group_add_check_point);
        addCheckPointTv.setOnClickListener(this);
        recyclerViewAdapter = new RecyclerViewAdapter(this, mItemHolderInterface);
        recyclerViewAdapter.setListResource(checkPointSourceList);
        RecyclerView checkPointRv = findViewById(R.id.pointListRv);
        // A grid with a span count of 1 lays the points out as a single column.
        checkPointRv.setLayoutManager(new GridLayoutManager(this, 1));
        checkPointRv.setAdapter(recyclerViewAdapter);
        getTitleBar().setTopTitle(fromAdd ? R.string.sign_add_group : R.string.sign_edit_group);
        getTitleBar().setTopRightClickListener(this);
        getTitleBar().setTopLeftClickListener(this);
        // Runs after the views are bound, because both calls write into views found above.
        resetDepartmentContainer(signGroupInfo.getSignDeptList());
        displayCheckinUsers(selectedPersons);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setRightBtnText(R.string.btn_save);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is a shared instance, so it is dismissed here in case a request is
        // still pending when the screen closes.
        LoadingDialog.getInstance().dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // Back does not close at once. Cancel finishes and drops the edits; Save runs
        // tryAddSignGroup, which does not finish the screen itself.
        DialogFactory.showMyDialogNormal(this, null, AndroidUtils.s(R.string.sign_save_group), AndroidUtils.s(R.string.cancel),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        finish();
                    }
                }, AndroidUtils.s(R.string.btn_save), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        tryAddSignGroup();
                    }
                }, true, true);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQ_CODE_SELECT_PERSONS && resultCode == Activity.RESULT_OK) {
            // The picker returns persons through the IntentExtraData singleton, not through the
            // result intent.
            final List<PersonDetail> persons = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
            if (persons != null) {
                // Clearing and refilling keeps the same list instance rather than replacing it.
                selectedPersons.clear();
                selectedPersons.addAll(persons);
                displayCheckinUsers(selectedPersons);
                // Clears the singleton so a later result cannot pick up this list again.
                IntentExtraData.getInstance().putExtra(null);
            }
        } else if (38 == requestCode) {
            if (data != null) {
                CheckPointInfo pointInfo = (CheckPointInfo) data.getSerializableExtra("setcheckpointinfokey");
                if (pointInfo != null) {
                    if (37 == resultCode) {
                        // If delPointPostion is set, addCheckPoint first removes that entry, so an
                        // edited point replaces its old entry.
                        addCheckPoint(pointInfo.toSignPointInfo());
                    } else if (36 == resultCode) {
                        deleteCheckPoint(delPointPostion);
                    }
                }
            }
        } else if (84 == requestCode) {
            if (data != null) {
                List<OrgInfo> OrgInfoList = (List<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
                // Clearing comes before the null check, so a result with data but no list leaves
                // the group with no departments.
                signGroupInfo.getSignDeptList().clear();
                if (OrgInfoList != null) {
                    for (final OrgInfo orgInfo : OrgInfoList) {
                        signGroupInfo.getSignDeptList().add(new SignDepartmentInfo(orgInfo.id, orgInfo.name));
                    }
                }
                resetDepartmentContainer(signGroupInfo.getSignDeptList());
            }
        }
    }

    /**
     * Shows at most two names and adds a count text when there are more. For [A, B] it shows
     * "A，B"; for [A, B, C, D] it shows "A，B" followed by the multi-user string formatted with 4.
     */
    private void displayCheckinUsers(List<PersonDetail> persons) {
        if (persons != null && !persons.isEmpty()) {
            Iterator<PersonDetail> it = persons.iterator();
            // it.next() cannot fail here, because the list was checked to be non-empty.
            StringBuilder sb = new StringBuilder(it.next().name);
            if (it.hasNext()) {
                sb.append("，").append(it.next().name);
            }
            if (it.hasNext()) {
                // 超过两个人员时显示前两个名字及总人数
                sb.append(AndroidUtils.s(R.string.checkin_group_add_and_modify_user_multi, persons.size()));
            }

            personsTextView.setText(sb.toString());
        } else {
            personsTextView.setText(R.string.checkin_group_add_and_modify_user_empty);
        }
    }

    /**
     * Rebuilds every tag, so tag positions match list indices; deleteDepartment and
     * showDeleteDepartmentDialog depend on that. The list must not be null.
     */
    private void resetDepartmentContainer(final List<SignDepartmentInfo> departmentInfoList) {
        departmentContainerLy.removeAllTags();
        for (final SignDepartmentInfo signDepartmentInfo : departmentInfoList) {
            // 在tag前面增加 TAG_SPACE_PADDING 空白
            departmentContainerLy.addTag(TAG_SPACE_PADDING + signDepartmentInfo.departmentName);
        }
    }

    private void deleteCheckPoint(final int position) {
        // -1 is the "no pending point" marker and removes nothing.
        if (position > -1) {
            // Both lists lose the same index, which keeps adapter rows and group points aligned.
            checkPointSourceList.remove(position);
            signGroupInfo.getSignPointList().remove(position);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces by delete-then-append, so an edited point moves to the end. Editing index 1 of 3
     * points leaves it at index 2.
     */
    private void addCheckPoint(final SignPointInfo signPointInfo) {
        deleteCheckPoint(delPointPostion);
        signGroupInfo.getSignPointList().add(signPointInfo);
        checkPointSourceList.add(new SignPointItemSource(signPointInfo));
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Checks run in order: name, then at least one department or person, then at least one point.
     * Only the first failure shows a toast.
     */
    private void tryAddSignGroup() {
        if (signGroupInfo != null) {
            // The typed name is stored before validation, so it stays in the group even when a
            // check fails.
            signGroupInfo.setSignGroupName(groupNameEditView.getText().toString());
            if (StringUtils.isBlank(signGroupInfo.getSignGroupName())) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.sign_input_group_name_tip);
            } else if ((signGroupInfo.getSignDeptList() == null || signGroupInfo.getSignDeptList().isEmpty())
                    && (selectedPersons == null || selectedPersons.isEmpty())) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.sign_input_group_dept_tip);
            } else if (signGroupInfo.getSignPointList() == null || signGroupInfo.getSignPointList().isEmpty()) {
                ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.sign_input_group_point_tip);
            } else {
                // Users are written back only after all checks pass. The loading dialog stays up
                // while onDeptCheck waits for the presenter's check.
                signGroupInfo.setUsers(convertPersonDetailToCheckinUser(selectedPersons));
                LoadingDialog.getInstance().showLoading(this, R.string.please_waiting);
                mPresenter.signDeptCheck(signGroupInfo);
            }
        }
    }

    /**
     * Null users give an empty list, which displayCheckinUsers shows as the empty-user text.
     */
    @NonNull
    private List<PersonDetail> convertCheckinUserToPersonDetail(List<CheckinGroupUser> users) {
        final List<PersonDetail> persons = new ArrayList<>();
        if (users != null) {
            for (final CheckinGroupUser user : users) {
                PersonDetail person = new PersonDetail();
                person.wbUserId = user.getId();
                person.name = user.getName();
                persons.add(person);
            }
        }
        return persons;
    }

    /**
     * The list must not be null; selectedPersons is always set in onCreate.
     */
    @NonNull
    private List<CheckinGroupUser> convertPersonDetailToCheckinUser(List<PersonDetail> persons) {
        final List<CheckinGroupUser> users = new ArrayList<>();
        for (final PersonDetail person : persons) {
            CheckinGroupUser user = new CheckinGroupUser();
            user.setId(person.wbUserId);
            user.setName(person.name);
            users.add(user);
        }
        return users;
    }

    private void showDeletePointDialog(final int position) {
        final SignPointInfo signPointInfo = ((SignPointItemSource) checkPointSourceList.get(position)).getSignPointInfo();
        // The point name is used unless it is blank; then the address is shown.
        String s = !StringUtils.isBlank(signPointInfo.pointName) ? signPointInfo.pointName : signPointInfo.pointAddress;
        // Cancel does nothing; Confirm deletes the point at the pressed position from both lists.
        DialogFactory.showMyDialogNormal(this, AndroidUtils.s(R.string.sign_delete_checkpoint),
                AndroidUtils.s(R.string.sign_delete_format, s), AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                    }
                }, AndroidUtils.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        deleteCheckPoint(position);
                    }
                }, true, true);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_sign_group_add_department:
                goSelectDepts();
                break;

            case R.id.checkin_persons_layout:
                goSelectPersons(selectedPersons);
                break;

            case R.id.tv_sign_group_add_check_point:
                // Resets the marker so the returned point is appended and no existing entry is
                // removed.
                delPointPostion = -1;
                // The current point list is passed on to the map screen; its result comes back as
                // request 38.
                MobileSetCheckPointMapActivity.startForResult(this, "fromAdd", signGroupInfo.getSignPointList(), 38);
                break;

            // The title-bar left button asks whether to save, just like back.
            case com.melvenix.lib.R.id.btn_left:
                showSaveDialog();
                break;

            case com.melvenix.lib.R.id.btn_right:
                tryAddSignGroup();
                break;
            default:
                break;
        }
    }

    /**
     * Only the first returned info is used. On failure or an empty list nothing opens, and
     * delPointPostion keeps its value.
     */
    @Override
    public void onCheckPointGet(final boolean success, final List<CheckPointInfo> infoList) {
        if (success && infoList != null && !infoList.isEmpty()) {
            // Uses request code 38, so the result goes through the same add/delete branch in
            // onActivityResult.
            MoBileSignSetCheckPointActivity.startForResult(this, "fromEdit", infoList.get(0),
                    signGroupInfo.getSignPointList(), 38);
        }
    }

    @Override
    public void onTagClick(final int position, final String text) {
    }

    @Override
    public void onTagLongClick(final int position, final String text) {

    }

    /**
     * The tag's cross button only asks for confirmation; removal happens in deleteDepartment.
     */
    @Override
    public void onTagCrossClick(final int position) {
        showDeleteDepartmentDialog(position);
    }

    /**
     * The parameter hides the field of the same name. On success this calls
     * CheckinGroupManageActivity.start but does not call finish here.
     */
    @Override
    public void onEditSignGroup(final boolean success, final SignGroupInfo signGroupInfo) {
        LoadingDialog.getInstance().dismissLoading();
        if (success && signGroupInfo != null) {
            ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.save_success);
            CheckinGroupManageActivity.start(this, false);
        } else {
            ToastUtils.showMessage(MelvenixApplication.getContext(), fromAdd ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed);
        }
    }

    /**
     * Three outcomes: failure shows a toast and stops; two empty id lists go straight to saving,
     * with the loading dialog still up; otherwise loading is dismissed and the returned ids go
     * into a warning that must be confirmed.
     */
    @Override
    public void onDeptCheck(boolean success, @Nullable List<String> deptIds, @Nullable List<String> userIds) {
        if (! success) {
            ToastUtils.showMessage(MelvenixApplication.getContext(), fromAdd ? R.string.sign_group_add_failed : R.string.sign_group_edit_failed);
            LoadingDialog.getInstance().dismissLoading();
        } else if (CollectionUtils.isEmpty(deptIds) && CollectionUtils.isEmpty(userIds)) {
            addSignGroup();
        } else {
            LoadingDialog.getInstance().dismissLoading();
            showMoveToGroupWarnDialog(deptIds, userIds);
        }
    }

    /**
     * Ids of the current selection go to the picker as its white list. The picker's person list
     * comes back through IntentExtraData under REQ_CODE_SELECT_PERSONS.
     */
    private void goSelectPersons(final List<PersonDetail> selectedPersons) {
        final List<String> selectedPersonIds = new ArrayList<>();
        for (final PersonDetail person : selectedPersons) {
            selectedPersonIds.add(person.wbUserId);
        }
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);

        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setTitle(getResources().getString(R.string.checkin_group_add_and_modify_select_person_title));
        info.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        info.setShowHeaderCompanyRoleTags(false);
        info.setShowExtraFriendView(false);
        info.setWhiteWbUserId(selectedPersonIds);
        info.setShowMe(false);
        info.setShowBottomBtnEmptySelected(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", info);

        PersonContactResultBackType backType = new PersonContactResultBackType();
        // Asks the picker to return a person list, which onActivityResult reads.
        backType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", backType);
        startActivityForResult(intent, REQ_CODE_SELECT_PERSONS);
    }

    /**
     * Opens the multi-choice department picker. The current departments are passed both as OrgInfo
     * objects and as ids, each only when non-empty.
     */
    private void goSelectDepts() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", true);
        ArrayList<OrgInfo> whiteNamelist = parseSignDepartmentInfoToOrgInfo(signGroupInfo.getSignDeptList());
        if (whiteNamelist != null && !whiteNamelist.isEmpty()) {
            bundle.putSerializable("INTENT_SELECT_ORGINFOS", whiteNamelist);
        }
        ArrayList<String> whitelist = getDeptIds(signGroupInfo.getSignDeptList());
        if (whitelist != null && !whitelist.isEmpty()) {
            bundle.putSerializable("extra_whitelist_lightapp", whitelist);
        }
        // Request code 84 sends the result to the department branch of onActivityResult.
        ActivityIntentTools.gotoActivityForResultWithBundle(this, DepartmentSelectActivity.class, bundle, 84);
    }

    /**
     * A null or empty input gives an empty list; each OrgInfo carries only id and name.
     */
    @NonNull
    private ArrayList<OrgInfo> parseSignDepartmentInfoToOrgInfo(List<SignDepartmentInfo> deptInfos) {
        ArrayList<OrgInfo> infos = new ArrayList<>();
        if (! CollectionUtils.isEmpty(deptInfos)) {
            for (SignDepartmentInfo deptInfo: deptInfos) {
                OrgInfo org = new OrgInfo();
                org.setId(deptInfo.departmentId);
                org.setName(deptInfo.departmentName);
                infos.add(org);
            }
        }

        return infos;
    }

    /**
     * Ids keep the department list order; a null or empty input gives an empty list.
     */
    private ArrayList<String> getDeptIds(List<SignDepartmentInfo> deptInfos) {
        ArrayList<String> ids = new ArrayList<>();
        if (! CollectionUtils.isEmpty(deptInfos)) {
            for (SignDepartmentInfo deptInfo: deptInfos) {
                ids.add(deptInfo.departmentId);
            }
        }
        return ids;
    }

    /**
     * Same choices as onBackPressed, reached from the title-bar left button.
     */
    public void showSaveDialog() {
        DialogFactory.showMyDialogNormal(this, null, AndroidUtils.s(R.string.sign_save_group),
                AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        finish();
                    }
                }, AndroidUtils.s(R.string.btn_save), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        tryAddSignGroup();
                    }
                }, true, true);
    }

    private void addSignGroup() {
        // The loading dialog is still up when this comes from onDeptCheck. It was dismissed before
        // the warning dialog, so the confirm path shows it again.
        if (!LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().showLoading(this, R.string.please_waiting);
        }
        mPresenter.addSignGroup(signGroupInfo);
    }

    private void showMoveToGroupWarnDialog(List<String> deptIds, List<String> userIds) {
        String moveToGroupWarnText = getMoveToGroupWarnText(deptIds, userIds);
        // Cancel has no listener and only closes the dialog; Confirm saves anyway.
        DialogFactory.showMyDialogNormal(this, null, moveToGroupWarnText, AndroidUtils.s(R.string.cancel), null, AndroidUtils.s(R.string.confirm),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        addSignGroup();
                    }
                }, true, true);
    }

    @NonNull
    private String getMoveToGroupWarnText(List<String> deptIds, List<String> userIds) {
        int totalOrigSize = 0;
        StringBuilder sb = new StringBuilder();
        List<String> names = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(deptIds)) {
            totalOrigSize += deptIds.size();
            int count = 0;
            for (int i = 0; i < deptIds.size() && count < 3; i++) {
                String deptName = getDeptNameById(deptIds.get(i));
                if (! deptName.isEmpty()) {
                    names.add(deptName);
                    count++;
                }
            }
        }

        // User ids are counted into totalOrigSize only when department names left a free slot.
        if (names.size() < 3 && CollectionUtils.isNotEmpty(userIds)) {
            totalOrigSize += userIds.size();
            int diff = 3 - names.size();
            int count = 0;
            for (int i = 0; i < userIds.size() && count < diff; i++) {
                String userName = getUserNameById(userIds.get(i));
                if (! userName.isEmpty()) {
                    names.add(userName);
                    count++;
                }
            }
        }

        // An empty name list still gives the brackets, as "【】".
        sb.append("【");
        if (CollectionUtils.isNotEmpty(names)) {
            Iterator<String> it = names.iterator();
            sb.append(it.next());
            while (it.hasNext()) {
                sb.append("、").append(it.next());
            }
        }

        sb.append("】");
        // The "more" suffix appears only when the counted ids exceed the three shown slots.
        if (totalOrigSize > 3) {
            sb.append(AndroidUtils.s(R.string.checkin_group_add_and_modify_move_warn_dialog_more));
        }

        sb.append(AndroidUtils.s(R.string.checkin_group_add_and_modify_move_warn_dialog_check));
        return sb.toString();
    }

    /**
     * Matches ids ignoring case against the group's departments; an empty string means no match,
     * and the caller skips it.
     */
    @NonNull
    private String getDeptNameById(String id) {
        for (SignDepartmentInfo info: signGroupInfo.getSignDeptList()) {
            if (info.departmentId.equalsIgnoreCase(id)) {
                return info.departmentName;
            }
        }

        return "";
    }

    /**
     * Reads signGroupInfo.getUsers(), which tryAddSignGroup set from selectedPersons just before
     * the check, so names reflect the current selection.
     */
    @NonNull
    private String getUserNameById(String id) {
        for (CheckinGroupUser user: signGroupInfo.getUsers()) {
            if (user.getId().equalsIgnoreCase(id)) {
                return user.getName();
            }
        }

        return "";
    }

    /**
     * The tag position is used directly as the department list index, which works because
     * resetDepartmentContainer adds tags in list order.
     */
    private void showDeleteDepartmentDialog(final int position) {
        DialogFactory.showMyDialogNormal(this, AndroidUtils.s(R.string.sign_delete_department),
                AndroidUtils.s(R.string.sign_delete_format, signGroupInfo.getSignDeptList().get(position).departmentName),
                AndroidUtils.s(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                    }
                }, AndroidUtils.s(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(final View view) {
                        deleteDepartment(position);
                    }
                }, true, true);
    }

    /**
     * Removes the same index from the model and the tag view so the two stay aligned for later
     * deletes.
     */
    private void deleteDepartment(final int position) {
        signGroupInfo.getSignDeptList().remove(position);
        departmentContainerLy.removeTag(position);
    }
}
