/*
 * Carries, as one row, every manager of a department, in response order.
 */
package com.galvonex.ui.activity.navorg.items;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

public class OrganStructManagersViewItem {
    private List<PersonDetail> managers;

    public List<PersonDetail> getManagers() {
        return managers;
    }

    public void setManagers(List<PersonDetail> managers) {
        this.managers = managers;
    }
}
