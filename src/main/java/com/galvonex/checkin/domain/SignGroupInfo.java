/*
 * Describes a check-in group shown as a recycler item: id, name, its sign points and departments
 * mapped by Gson from attendanceSets and depts, a shift flag, and a user list set by callers. The
 * two list getters replace a null list with a new empty one and return the stored list itself, so
 * changes callers make to it stay in this group.
 */
package com.galvonex.checkin.domain;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignGroupInfo extends BaseRecyclerSource implements Serializable, IProguardKeeper {

    @SerializedName("id")
    private String groupId;

    @SerializedName("attendanceSetGroupName")
    private String groupName;

    @SerializedName("attendanceSets")
    private List<SignPointInfo> pointInofs = new ArrayList<>();

    @SerializedName("depts")
    private List<SignDepartmentInfo> departmentInfos = new ArrayList<>();

    private boolean isShift;

    private List<CheckinGroupUser> users;

    public SignGroupInfo() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSignGroupName() {
        return groupName;
    }

    public void setSignGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<SignPointInfo> getSignPointList() {

        if (pointInofs == null)
            pointInofs = new ArrayList<>();

        return pointInofs;
    }

    public List<SignDepartmentInfo> getSignDeptList() {

        if (departmentInfos == null)
            departmentInfos = new ArrayList<>();

        return departmentInfos;
    }

    public boolean isShift() {
        return isShift;
    }

    public void setUsers(List<CheckinGroupUser> users) {
        this.users = users;
    }

    /**
     * May be null; unlike the point and department lists, no empty list is substituted.
     */
    public List<CheckinGroupUser> getUsers() {
        return users;
    }

    /**
     * Always reports 5 as this item's type in the recycler source.
     */
    @Override
    public int getItemType() {
        return 5;
    }
}
