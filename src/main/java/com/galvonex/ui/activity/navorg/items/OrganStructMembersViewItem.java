/*
 * Holds one member row: the person's details, their organisation entry and the state of the
 * selection circle. The controller sets the circle only in select mode, so rows built while
 * browsing keep GONE. In select mode, each row gets SELECT, DISABLE or UN_SELECT depending on the
 * preselected and disabled lists.
 */
package com.galvonex.ui.activity.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

public class OrganStructMembersViewItem {
    private PersonDetail personDetail;
    private OrgInfo orgInfo;

    //默认值，表示不显示
    private SelectCircleType circleType = SelectCircleType.GONE;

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

    public SelectCircleType getCircleType() {
        return circleType;
    }

    public void setCircleType(SelectCircleType circleType) {
        this.circleType = circleType;
    }


    /**
     * Item选人的状态
     */
    public enum SelectCircleType {
        /**
         * 默认值，表示Item不显示选人圆圈
         */
        GONE,
        /**
         * 表示显示Item选人圆圈，且为待选中状态
         */
        UN_SELECT,
        /**
         * 表示显示Item选人圆圈，且为已选中状态
         */
        SELECT,
        /**
         * 表示Item选人圆圈不可点击
         */
        DISABLE
    }
}
