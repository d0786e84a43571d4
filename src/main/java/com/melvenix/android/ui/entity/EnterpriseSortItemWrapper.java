package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * One row of the enterprise app sort list: the app, its view type and whether it was removed.
 */
public class EnterpriseSortItemWrapper {
    private PortalModel portalModel;
    private int viewType;
    private boolean deleted;

    public PortalModel getPortalModel() {
        return portalModel;
    }

    public void setPortalModel(PortalModel portalModel) {
        this.portalModel = portalModel;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
