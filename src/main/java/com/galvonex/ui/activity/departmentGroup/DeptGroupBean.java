package com.galvonex.ui.activity.departmentGroup;

import com.galvonex.domain.BaseDeptBean;

import me.drakeet.multitype.Item;

/**
 * 部门群列表用的部门群bean，多类型列表用到
 */

public class DeptGroupBean extends BaseDeptBean implements Item {
}
