/*
 * Wraps one department entry as a row, used for sub-departments and the synthetic unallotted
 * entry.
 */
package com.galvonex.ui.activity.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;

public class OrganStructOrgsViewItem {

    private OrgInfo orgInfo;

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }
}
