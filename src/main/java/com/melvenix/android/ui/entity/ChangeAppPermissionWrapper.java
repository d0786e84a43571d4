/*
 * Holds one row of the app permission list: a view type together with either a person or
 * department data, set by the caller through setters. Nothing here keeps viewType in step with
 * which object is non-null, so a reader should check viewType and then null-check the field it
 * needs.
 */
package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.message.openserver.GetOrgDetailResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * One row of the app permission list: a department (OrgInfo or OrgDetail) or a member.
 */
public class ChangeAppPermissionWrapper {
    public enum ViewType {
        DEPARTMENT, MEMBER
    }

    /**
     * Null until setViewType is called.
     */
    private ViewType viewType;
    private PersonDetail personDetail;
    private OrgInfo orgInfo;
    /**
     * A department can come as an OrgInfo or as an OrgDetail from a detail response; either one
     * may be the only field set.
     */
    private GetOrgDetailResponse.OrgDetail orgDetail;

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public GetOrgDetailResponse.OrgDetail getOrgDetail() {
        return orgDetail;
    }

    public void setOrgDetail(GetOrgDetailResponse.OrgDetail orgDetail) {
        this.orgDetail = orgDetail;
    }
}
