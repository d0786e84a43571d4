/*
 * Pairs a PortalModel with an int type code taken from the four TYPE_ constants; both are filled
 * in through setters after construction.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PortalModel;

public class AppDredgeEvent {

    public static final int TYPE_APP_DREDGE = 1;//激活
    public static final int TYPE_APP_ADD = 0;//添加
    public static final int TYPE_APP_REMOVE = 2;//移除
    public static final int TYPE_APP_BUY_REFRESH = 3;//购买 || 刷新

    private PortalModel mPortalModel;
    /**
     * Defaults to TYPE_APP_DREDGE (1), not to TYPE_APP_ADD (0), so an event whose type is never
     * set reads as dredge; setType stores any int without checking it against the constants.
     */
    private int mType = TYPE_APP_DREDGE;

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setPortalModel(PortalModel portalModel) {
        mPortalModel = portalModel;
    }

    public PortalModel getPortalModel() {
        return mPortalModel;
    }
}
