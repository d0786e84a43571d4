/*
 * A department row whose hasChoosen flag drives its check icon.
 */
package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.BaseDeptBean;

import me.drakeet.multitype.Item;

public class DeptBean extends BaseDeptBean implements Item {
    //集合里的实体类必须实现Item接口
    public boolean hasChoosen;//是否选中
}
