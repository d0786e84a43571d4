/*
 * Turns one department's response into a flat, ordered list of row models (dividers, a managers
 * row, member rows, sub-department rows, a load-more row and an "unallotted" entry) and passes it
 * to a callback. The setters for select mode, edit mode, show-me and the selected or disabled
 * people must be called before refreshWholeListView, because each refresh reads them. Each refresh
 * clears the shared mItems list, and the private builders append to it. The order of the builder
 * calls is therefore the order of rows on screen. That order depends on the
 * "OrganizationalStructureSort" team parameter and on the two modes.
 */
package com.galvonex.ui.activity.navorg;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.Presenter.PersonContactSelectPresenter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.activity.navorg.items.OrganStructLoadMoreViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructManagersViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructMembersViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructOrgsViewItem;
import com.galvonex.ui.activity.navorg.items.OrganStructTypeDividerViewItem;
import com.galvonex.ui.presenter.OrganStructPresenter;

import java.util.ArrayList;
import java.util.List;

public class OrganStructViewController {

    /**
     * Used only to resolve the display name of the unallotted entry.
     */
    private Context context;

    /*
    是否是选人模式
     */
    private boolean isSelectModel = false;

    public boolean isEditModel() {
        return isEditModel;
    }

    public void setEditModel(boolean editModel) {
        this.isEditModel = editModel;
    }

    /*
    是否是编辑模式
     */
    private boolean isEditModel = false;

    /*
    是否显示自己
     */
    private boolean isShowMe = false;

    /*
    组织架构排序参数为"1"时的展示方式
     */
    private boolean isNbcb = false;

    //默认选中的列表
    private List<PersonDetail> mSelecctedPersons;

    /*
    不可选的人员
     */
    private List<PersonDetail> selectedDisablePersons = null;

    /**
     * Matched against personDetail.id, and checked only after the two person lists have failed to
     * match.
     */
    private ArrayList<String> selectedDsiableIds;

    /**
     * The same list instance is cleared and refilled on every refresh and handed to the callback
     * each time, so a receiver that keeps the reference sees it change on the next refresh.
     */
    private List<Object> mItems = new ArrayList<>();

    private onItemListCallBack callBack;

    //用于处理分组标题视图的类型
    private OrganStructTypeDividerViewItem dividerViewItem;
    //用于处理管理员view的视图
    private OrganStructManagersViewItem mManagerViewItem;
    //用于处理所有成员的视图
    private OrganStructMembersViewItem membersViewItem;
    //用于处理下级分组的视图
    private OrganStructOrgsViewItem orgsViewItem;
    //用于加载更多事件
    private OrganStructLoadMoreViewItem loadMoreViewItem;

    public OrganStructViewController(Context context) {
        this.context = context;
    }

    public void setCallBack(onItemListCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSelectModel(boolean selectModel) {
        isSelectModel = selectModel;
    }

    public void setSelecctedPersons(List<PersonDetail> mSelecctedPersons) {
        this.mSelecctedPersons = mSelecctedPersons;
    }

    public void setShowMe(boolean showMe) {
        isShowMe = showMe;
    }

    public void setSelectedDisablePersons(List<PersonDetail> selectedDisablePersons) {
        this.selectedDisablePersons = selectedDisablePersons;
    }

    public void setSelectedDsiableIds(ArrayList<String> selectedDsiableIds) {
        this.selectedDsiableIds = selectedDsiableIds;
    }

    /**
     * With sort parameter "1" and browsing mode, the rows are managers, sub-departments,
     * unallotted (unless editing) and then all members, with no load-more row. With "1" and select
     * mode, the rows are sub-departments, unallotted and then selectable members. Otherwise,
     * members come first, possibly truncated, followed by sub-departments and unallotted (unless
     * editing). In select mode without "1", the unallotted entry is also skipped while editing.
     */
    public void refreshWholeListView(OrgPeronsResponse allData, boolean isLoadMore) {
        mItems.clear();
        String organSortType = TeamPrefs.getStringTeamParam("OrganizationalStructureSort");
        if (!StringUtils.isStickBlank(organSortType)
                && "1".equals(organSortType)) {//排序参数为"1"时走此分支
            // Must be set before the builders run, because refreshSelectModelMembersView and
            // addUnAllotPersonsView read it to decide where their divider goes.
            isNbcb = true;
            if (!isSelectModel) {//非选人模式
                refreshOrganManagersView(allData);
                refreshOrganStructOrgsView(allData);
                if (!isEditModel) {//非编辑模式
                    addUnAllotPersonsView(allData);
                }
                showAllMembersWithoutLoadMoreBtn(allData);
            } else {//选人模式
                refreshOrganStructOrgsView(allData);
                addUnAllotPersonsView(allData);
                refreshSelectModelMembersView(allData);
            }
        } else {
            isNbcb = false;
            if (!isSelectModel) {//非选人模式
                refreshOrganManagersView(allData);
                refreshOrganStructMemebersView(allData, isLoadMore);
            } else {//选人模式
                // Here the member rows are built right after mItems.clear(), so that method's
                // insertion of a title at index 0 lands at the very top of the list.
                refreshSelectModelMembersView(allData);
            }
            refreshOrganStructOrgsView(allData);
            if (!isEditModel) {//非编辑模式
                addUnAllotPersonsView(allData);
            }
        }
        // setCallBack must have been called first; a null callback throws NullPointerException
        // here.
        callBack.onItemsReturn(mItems);
    }

    /**
     * 刷新管理员列表
     */
    private void refreshOrganManagersView(OrgPeronsResponse allData) {
        if (allData == null
                || allData.adminPersons == null
                || allData.adminPersons.isEmpty()) {
            return;
        }
        // One row holds every manager. It is created only when at least one entry exists, although
        // entries with blank ids are skipped below, so the list can still end up empty.
        mManagerViewItem = new OrganStructManagersViewItem();
        List<PersonDetail> mPersons = new ArrayList<>();
        for (int i = 0; i < allData.adminPersons.size(); i++) {
            String personId = allData.adminPersons.get(i).personId;
            if (StringUtils.isStickBlank(personId)) {
                continue;
            }
            PersonDetail personDetail = XTPersonDataHelper.getInstance()
                    .getPersonDetail(personId);
            // A person missing from the local helper still gets a row, as a PersonDetail carrying
            // only the id.
            if (personDetail == null) {
                personDetail = new PersonDetail();
                personDetail.id = personId;
            }
            mPersons.add(personDetail);
        }
        mManagerViewItem.setManagers(mPersons);

        mItems.add(mManagerViewItem);
    }

    private void refreshOrganStructMemebersView(OrgPeronsResponse allData, boolean isLoadMore) {
        if (allData == null
                || allData.memberPersons == null
                || allData.memberPersons.isEmpty()) {
            return;
        }
        addTypeDivider(AndroidUtils.s(
                R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));

        int iMemberSize = allData.memberPersons.size();
        // For example, 5 members plus at least one sub-department on a first load give iMemberSize
        // 3, so only the first three rows are shown. With isLoadMore true, all 5 rows are shown.
        if (!isLoadMore) {
            //有下级部门且成员多于三个时，默认只显示前三个
            if (allData.children != null
                    && !allData.children.isEmpty()
                    && allData.memberPersons.size() > 3)
                iMemberSize = 3;
        }
        for (int i = 0; i < iMemberSize; i++) {
            OrgInfo orgInfo = allData.memberPersons.get(i);
            PersonDetail personDetail = XTPersonDataHelper.getInstance()
                    .getPersonDetail(orgInfo.personId);
            membersViewItem = new OrganStructMembersViewItem();
            if (personDetail == null) {
                personDetail = new PersonDetail();
                personDetail.id = orgInfo.personId;
            }
            membersViewItem.setPersonDetail(personDetail);
            membersViewItem.setOrgInfo(orgInfo);
            mItems.add(membersViewItem);
        }
        // With exactly 3 or fewer members there is never a load-more row. With more than 3 members
        // but no sub-departments, all members are already shown and refreshOrganStructLoadMore
        // adds nothing.
        if (allData.memberPersons.size() > 3) {
            refreshOrganStructLoadMore(allData, isLoadMore);
        }
    }

    /**
     * 展示所有成员列表，不显示加载更多按钮
     */
    private void showAllMembersWithoutLoadMoreBtn(OrgPeronsResponse allData) {
        if (allData == null
                || allData.memberPersons == null
                || allData.memberPersons.isEmpty()) {
            return;
        }
        addTypeDivider(AndroidUtils.s(
                R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));

        // Unlike the truncating builder, every member is always added, whatever the number of
        // children.
        int iMemberSize = allData.memberPersons.size();
        for (int i = 0; i < iMemberSize; i++) {
            OrgInfo orgInfo = allData.memberPersons.get(i);
            PersonDetail personDetail = XTPersonDataHelper.getInstance()
                    .getPersonDetail(orgInfo.personId);
            membersViewItem = new OrganStructMembersViewItem();
            if (personDetail == null) {
                personDetail = new PersonDetail();
                personDetail.id = orgInfo.personId;
            }
            membersViewItem.setPersonDetail(personDetail);
            membersViewItem.setOrgInfo(orgInfo);
            mItems.add(membersViewItem);
        }
    }

    private void refreshSelectModelMembersView(OrgPeronsResponse allData) {
        if (allData == null
                || allData.allPersons == null
                || allData.allPersons.isEmpty()) {
            return;
        }

        //选人界面展示下级成员
        if (isNbcb)
            addTypeDivider(AndroidUtils.s(
                    R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));

        // In sort "1" mode, the divider above is added even if every person is filtered out below.
        // In the other mode, the title is added only after at least one row survives.
        boolean isAdd = false;
        int iMemberSize = allData.allPersons.size();
        for (int i = 0; i < iMemberSize; i++) {
            OrgInfo orgInfo = allData.allPersons.get(i);
            PersonDetail personDetail = XTPersonDataHelper.getInstance()
                    .getPersonDetail(orgInfo.personId);
            if (personDetail == null) {
                personDetail = new PersonDetail();
                personDetail.id = orgInfo.personId;
            }
            // The current user is left out unless setShowMe(true) was called.
            if (!isShowMe
                    && Me.get().isCurrentMe(personDetail.id)) {
                continue;
            }

            //对黑名单用户特殊处理
            if (OrganStructPresenter.isBlackPerson(personDetail)
                    || PersonContactSelectPresenter.isBlackPerson(personDetail)) {
                continue;
            }

            OrganStructMembersViewItem membersViewItem = new OrganStructMembersViewItem();
            // The first match wins: preselected, then the disabled person list, then the disabled
            // id list, and otherwise unselected. The list checks rely on PersonDetail equality,
            // while the id list compares plain strings.
            if (mSelecctedPersons != null
                    && mSelecctedPersons.contains(personDetail)) {
                membersViewItem.setCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
            } else if (selectedDisablePersons != null
                    && selectedDisablePersons.contains(personDetail)) {
                membersViewItem.setCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
            } else if (selectedDsiableIds != null && selectedDsiableIds.contains(personDetail.id)) {
                membersViewItem.setCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
            } else {
                membersViewItem.setCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
            }

            if (!isAdd)
                isAdd = true;
            membersViewItem.setOrgInfo(orgInfo);
            membersViewItem.setPersonDetail(personDetail);
            mItems.add(membersViewItem);
        }
        //部门模式下如果没数据，则所在部门的标题不需要显示
        if (isAdd) {
            // Inserted at index 0 rather than appended, because the rows have already been added;
            // the title ends up above them.
            if (!isNbcb) {
                OrganStructTypeDividerViewItem dividerItem = new OrganStructTypeDividerViewItem();
                dividerItem.setType(AndroidUtils.s(
                        R.string.department_select_layout_148902877825775451_text));
                mItems.add(0, dividerItem);
            }
        }
    }

    /**
     * isHasMore actually receives the caller's isLoadMore. True selects the
     * contact_navorg_show_more_up text, and false selects contact_navorg_show_more.
     */
    private void refreshOrganStructLoadMore(OrgPeronsResponse data, boolean isHasMore) {
        if (data == null
                || data.memberPersons == null
                || data.memberPersons.isEmpty())
            return;
        // With no sub-departments, members were never truncated, so no toggle row is needed.
        if (data.children == null
                || data.children.isEmpty())
            return;
        // Created once and kept for the controller's lifetime; later refreshes only update its
        // text.
        if (loadMoreViewItem == null)
            loadMoreViewItem = new OrganStructLoadMoreViewItem();
        loadMoreViewItem.setLoadMoreText(isHasMore ?
                AndroidUtils.s(R.string.contact_navorg_show_more_up) :
                AndroidUtils.s(R.string.contact_navorg_show_more));
        mItems.add(loadMoreViewItem);
    }

    private void refreshOrganStructOrgsView(OrgPeronsResponse allData) {
        if (allData == null
                || allData.children == null
                || allData.children.isEmpty()) {
            return;
        }

        addTypeDivider(AndroidUtils.s(R.string.xt_nav_org_activity_tv_show_dept_son_text));

        // Each child department becomes its own row, in response order, under one sub-department
        // divider.
        for (int i = 0; i < allData.children.size(); i++) {
            OrgInfo orgInfo = allData.children.get(i);
            orgsViewItem = new OrganStructOrgsViewItem();
            orgsViewItem.setOrgInfo(orgInfo);
            mItems.add(orgsViewItem);
        }
    }

    private void addUnAllotPersonsView(OrgPeronsResponse data) {
        // The entry appears only when the count is positive and the parent id is empty, which is
        // the top-level department response.
        if (data == null
                || data.unallotPersonCount <= 0
                || !TextUtils.isEmpty(data.getParentId()))
            return;
        // Without sort "1" it gets its own divider with an empty title; with sort "1" it sits
        // directly after the sub-department rows.
        if (!isNbcb)
            addTypeDivider("");
        OrgInfo info = new OrgInfo();
        info.setId("unallotpersonid_20170118");
        info.setName(context.getString(R.string.org_unallot_department));
        // The count is hidden only when the virtual count is exactly "0" and the current user is
        // not an admin. For example, unallotPersonCount 7 with virtual "0" shows "" to a non-admin
        // and "7" to an admin.
        if (!StringUtils.isStickBlank(data.unallotPersonCountVirtual)
                && data.unallotPersonCountVirtual.equals("0")
                && !Me.get().isAdmin())
            info.setPersonCount("");
        else
            info.setPersonCount("" + data.unallotPersonCount);

        OrganStructOrgsViewItem viewItem = new OrganStructOrgsViewItem();
        viewItem.setOrgInfo(info);
        mItems.add(viewItem);
    }

    /**
     * A new divider row is made on every call; the field only keeps the most recent one.
     */
    private void addTypeDivider(String type) {
        dividerViewItem = new OrganStructTypeDividerViewItem();
        dividerViewItem.setType(type);
        mItems.add(dividerViewItem);
    }

    /**
     * Receives the finished row list once at the end of each refresh.
     */
    public interface onItemListCallBack {
        void onItemsReturn(List<Object> items);
    }
}
