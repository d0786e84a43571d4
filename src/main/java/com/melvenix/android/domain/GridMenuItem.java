package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One button of the home screen's footer menu (GVMenuAdapter): label, icons, selection and unread
 * badge. Serializable because the adapter saves the menu order to a file.
 */
public class GridMenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int itemStrRid;
    public String itemStr;
    public int iconNormalRid;
    public int iconDownRid;
    public boolean itemSelected;
    public long unReadCount;
    public int unReadType;

    public GridMenuItem(int itemStrRid, String itemStr, int iconNormalRid, int iconDownRid) {
        this.itemStrRid = itemStrRid;
        this.itemStr = itemStr;
        this.iconNormalRid = iconNormalRid;
        this.iconDownRid = iconDownRid;
    }
}
