package com.melvenix.android.ui.entity;

/**
 * A row of the fellow (light app entry) list: the entry, whether a line follows it and its top
 * margin in dp.
 */
public class FellowListItemWrapper {
    /**
     * One entry: name, synopsis, icon drawable and the light app it opens.
     */
    public static class Entity {
        public String mName;
        public String mSynopsis;
        public int mIcon;
        public String mAppId;
        public String mUrl;
    }

    public Entity mEntity;
    public boolean bShowLine;
    public int mMarginTop;
}
