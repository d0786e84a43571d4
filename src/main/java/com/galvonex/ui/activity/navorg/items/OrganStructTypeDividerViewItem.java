/*
 * Holder for one divider row; its type string is set and read as is.
 */
package com.galvonex.ui.activity.navorg.items;

/**
 * 组织架构列表里分隔不同类型（部门/负责人/成员）的一行，type 决定显示的标题
 */
public class OrganStructTypeDividerViewItem {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
