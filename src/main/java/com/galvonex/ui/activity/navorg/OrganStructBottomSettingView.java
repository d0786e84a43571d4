/*
 * Builds the bottom bar of the organization structure page and routes its three buttons: add a
 * member, add a sub-department, or open the department settings. The owner first calls
 * getOrganStructBottomSettingView to inflate the bar. It then calls notifyDataSetChanged each time
 * a department response arrives, which stores the response, rebuilds the manager list from its
 * admin entries and relabels the settings button. The click handlers read that stored response and
 * start activities for result through mContext. The context passed in must therefore be an
 * Activity, and results return under the request codes from OrganStructPresenter.
 */
package com.galvonex.ui.activity.navorg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.presenter.OrganStructPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织结构页底部设置栏：部门设置或者增加成员/部门
 */
public class OrganStructBottomSettingView implements View.OnClickListener {
    /**
     * Rebuilt from scratch on each notifyDataSetChanged; gotoDeptSetting passes it on as the
     * current managers and joins their names for display.
     */
    List<PersonDetail> mSelectedManagers = new ArrayList<>();    //选择的管理者列表
    public Context mContext;
    /**
     * Last response given to notifyDataSetChanged; null until the first call.
     */
    private OrgPeronsResponse currentResponse;
    /**
     * Set only when getContentView inflates the bar; refreshView does nothing while it is null.
     */
    private OrgStructBottomSettingViewHolder viewHolder;    //组件引用


    /**
     * Construct
     *
     * @param context
     */
    public OrganStructBottomSettingView(Context context) {
        mContext = context;
    }

    public void notifyDataSetChanged(OrgPeronsResponse currentResponse) {
        this.currentResponse = currentResponse;
        getManagerList(currentResponse);
        refreshView();
    }


    public View getOrganStructBottomSettingView() {
        // Each call inflates a new layout and replaces viewHolder, so later label updates reach
        // only the most recently returned view.
        return getContentView();
    }

    private View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.act_organstruct_bottom_setting, null);
        viewHolder = new OrgStructBottomSettingViewHolder(view);
        viewHolder.tv_dept_setting.setOnClickListener(this);
        viewHolder.tv_add_people.setOnClickListener(this);
        viewHolder.tv_add_sondept.setOnClickListener(this);
        return view;
    }

    private void getManagerList(OrgPeronsResponse currentResponse) {
        // Cleared first so managers from a previously shown department do not carry over; a null
        // response or no admins leaves the list empty.
        mSelectedManagers.clear();
        if (currentResponse != null && !(currentResponse.adminPersons == null || currentResponse.adminPersons.isEmpty())) {
            for (OrgInfo item : currentResponse.adminPersons) {
                if (item != null) {
                    // Entries not found in Cache still get a PersonDetail carrying only the id, so
                    // the list keeps one element per non-null admin entry; three admins with one
                    // uncached still give three entries.
                    PersonDetail p = Cache.getPersonDetail(item.personId);
                    if (p == null) {
                        p = new PersonDetail();
                        p.id = item.personId;
                    }
                    mSelectedManagers.add(p);
                }
            }
        }
    }


    private void refreshView() {
        if (viewHolder != null && currentResponse != null) {
            // A parent id that StringUtils.isStickBlank reports as blank marks the root
            // department, which gets the root settings label.
            if (StringUtils.isStickBlank(currentResponse.getParentId())) {
                viewHolder.tv_dept_setting.setText(mContext.getString(R.string.org_dept_root_setting));
            } else {
                viewHolder.tv_dept_setting.setText(mContext.getString(R.string.org_dept_setting));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_people:
                doAddDeptMembers();
                break;
            case R.id.tv_add_sondept:
                doAddDept();
                break;
            case R.id.tv_dept_setting:
                gotoDeptSetting(currentResponse);
                break;
        }
    }

    private void doAddDept() {
        TrackUtil.traceEvent("contact_dep_add");
        AddSonDepartmentActivity.actionIntent((Activity) mContext, true, currentResponse.getId(), currentResponse.getName(), OrganStructPresenter.REQ_DEP_CHANGE, false);
        TrackUtil.traceEvent("contact_dpt_add");
    }

    private void doAddDeptMembers() {
        TrackUtil.traceEvent("contact_mem_add");
        Intent intent = new Intent(mContext, PersonContactsSelectActivity.class);
        intent.putExtra("is_initselectpersononcreate_choice", true);
        intent.putExtra("fromwhere", mContext.getResources().getString(R.string.personcontactselect_title_addpeople));

        Bundle bundle = new Bundle();
        // This key travels in the Bundle that putExtras merges below, while the other flags go on
        // the Intent directly; both end up as extras of the same Intent.
        bundle.putString("intent_is_from_type_key", "IS_FROM_DEPT_ADD_PEOPLE");
        //标记来源：部门添加成员
        intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE", true);
        // The department id is added only when known; without it the picker opens with no OrgId
        // extra.
        if (currentResponse != null && currentResponse.getId() != null) {
            intent.putExtra("OrgId", currentResponse.getId());
        }
        intent.putExtras(bundle);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(mContext.getResources().getString(R.string.personcontactselect_title_addpeople));
        personContactUIInfo.setBottomBtnText(mContext.getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowMobileContactView(true);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);

        //需要回传选中的人员列表
        PersonContactResultBackType contactResultBackType = new PersonContactResultBackType();
        // Asks the picker to return the chosen people, which come back to the owning Activity's
        // onActivityResult under ADD_DEPT_PEOPLE.
        contactResultBackType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", contactResultBackType);

        ((Activity) mContext).startActivityForResult(intent, OrganStructPresenter.ADD_DEPT_PEOPLE);
    }

    private void gotoDeptSetting(OrgPeronsResponse curResp) {
        // Settings open only for a response with both a name and an id, and only for an admin
        // user; otherwise the tap does nothing.
        if (curResp == null || curResp.getName() == null || curResp.getId() == null || !Me.get().isAdmin())
            return;
        Intent intent = new Intent();
        intent.putExtra("is_from_dept_setting", true);
        intent.putExtra("is_from_dept_setting_orgid", curResp.getId());
        intent.putExtra("is_from_dept_setting_managers", (Serializable) mSelectedManagers);
        intent.putExtra("is_from_dept_setting_deptname", curResp.getName().toString());

        intent.putExtra("intent_deptgroup_deptmember_count", curResp.personCountAll);

        // With managers named A and B this gives "A、B"; with none it gives an empty string, and
        // the not-set label is sent instead.
        String managers = ChangeListToString(mSelectedManagers);
        if (!StringUtils.isBlank(managers)) {
            intent.putExtra("is_from_dept_setting_managerName", managers);
        } else {
            intent.putExtra("is_from_dept_setting_managerName", mContext.getResources().getString(R.string.navorg_unsetting));
        }

        // Root departments are flagged so the settings screen can treat them as the root, and each
        // case records its own tracking event.
        if (curResp != null && StringUtils.isStickBlank(curResp.getParentId())) {
            intent.putExtra("is_from_dept_setting_root_manager", true);
            TrackUtil.traceEvent("contact_set");
        } else {
            intent.putExtra("is_from_dept_setting_root_manager", false);
            TrackUtil.traceEvent("contact_dep_set");
        }
        intent.setClass(mContext, AddSonDepartmentActivity.class);
        ((Activity) mContext).startActivityForResult(intent, OrganStructPresenter.TO_DEPT_SETTING);
    }

    /**
     * Joins names with the ideographic comma, placed only between items: [A] gives "A", [A, B, C]
     * gives "A、B、C", and null or empty gives "".
     */
    private String ChangeListToString(List<PersonDetail> personDetails) {
        if (personDetails == null)
            return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < personDetails.size(); i++) {
            sb.append(personDetails.get(i).name);
            if (i != personDetails.size() - 1) {
                sb.append("、");
            }
        }
        return sb.toString();
    }


    /**
     * 加载组件
     */
    class OrgStructBottomSettingViewHolder {

        public TextView tv_add_people;
        public TextView tv_add_sondept;
        public TextView tv_dept_setting;

        /**
         * Looks up the three buttons by id in the inflated bar; these are the same ids that
         * onClick switches on.
         */
        public OrgStructBottomSettingViewHolder(View parent) {
            tv_add_people = (TextView) parent.findViewById(R.id.tv_add_people);
            tv_add_sondept = (TextView) parent.findViewById(R.id.tv_add_sondept);
            tv_dept_setting = (TextView) parent.findViewById(R.id.tv_dept_setting);
        }
    }
}
