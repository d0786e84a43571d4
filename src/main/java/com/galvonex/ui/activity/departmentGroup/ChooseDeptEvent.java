/*
 * Bus event carrying the department row the user tapped.
 */
package com.galvonex.ui.activity.departmentGroup;

public class ChooseDeptEvent {
    private DeptBean deptBean;

    public ChooseDeptEvent(DeptBean deptBean) {
        this.deptBean = deptBean;
    }

    public DeptBean getDeptBean() {
        return deptBean;
    }
}
