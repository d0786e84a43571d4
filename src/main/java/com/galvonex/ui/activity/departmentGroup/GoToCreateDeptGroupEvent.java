package com.galvonex.ui.activity.departmentGroup;

/**
 * 点击button的事件
 */

public class GoToCreateDeptGroupEvent {
}
