/*
 * A plain holder for an area's id and name, with the name used as its text form.
 */
package com.galvonex.ui.view.cn.qqtheme.framework.entity;

/**
 * 地区实体（省/市/县的基类）
 */
public class Area {
    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        // Widgets that render an item with toString show the name, which is null if it was never
        // set.
        return areaName;
    }
}
