package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * An item of the home tab bar: title, normal and selected icons, unread mark.
 */
public class GridMenuItem implements Serializable {
    public int itemStrRid;
    public String itemStr;
    public int iconNormalRid;
    public int iconDownRid;
    public boolean itemSelected;
    public long unReadCount;
    /** 0 number, 2 dot. */
    public int unReadType;

    public GridMenuItem(int itemStrRid, String itemStr, int iconNormalRid, int iconDownRid) {
        this.itemStrRid = itemStrRid;
        this.itemStr = itemStr;
        this.iconNormalRid = iconNormalRid;
        this.iconDownRid = iconDownRid;
    }
}
