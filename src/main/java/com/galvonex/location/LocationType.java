/*
 * Lists the two location sources, each with a lowercase label returned by getDesc.
 */
package com.galvonex.location;

/**
 * 定位来源
 */
public enum LocationType {
    GPS("gps"),
    NETWORK("network");

    private final String desc;

    LocationType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
