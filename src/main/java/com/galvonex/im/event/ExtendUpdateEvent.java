/*
 * Holds an extension-app update time string, set once in the constructor and read back through its
 * getter.
 */
package com.galvonex.im.event;

/**
 * 企业群拓展应用的更新时间
 */
public class ExtendUpdateEvent {

    private String extendUpdateTime;

    public ExtendUpdateEvent(String extendUpdateTime) {
        this.extendUpdateTime = extendUpdateTime;
    }

    public String getExtendUpdateTime() {
        return extendUpdateTime;
    }
}
