/*
 * Holds an app tag for to-do notices, with id, name and sort order, set directly or read from a
 * cursor row.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

public class TodoNoticeTag {
    public String appId = "";
    public String appName = "";
    public int appSequence = 0;

    public void setData(String appId, String appName, int appSequence){
        this.appId = appId;
        this.appName = appName;
        this.appSequence = appSequence;
    }

    /**
     * Reads the three columns in order. If one fails, the exception is printed, the later fields
     * keep their "" and 0 defaults and the object is still returned.
     */
    public static TodoNoticeTag fromCursor(Cursor cursor) {
        TodoNoticeTag todoNoticeTag = new TodoNoticeTag();
        try {
            todoNoticeTag.appId = cursor.getString(cursor.getColumnIndex("appid"));
            todoNoticeTag.appName = cursor.getString(cursor.getColumnIndex("appname"));
            todoNoticeTag.appSequence = cursor.getInt(cursor.getColumnIndex("appsequence"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return todoNoticeTag;
    }
}
