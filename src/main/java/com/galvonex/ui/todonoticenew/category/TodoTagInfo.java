/*
 * Holds one to-do tag: its id, display name, sort sequence and a selected flag, as used by the tag
 * adapters. A tag can be built directly, from a JSON object, or from a Parcel, and
 * getTodoNoticeTagInfo turns a JSON array into a list of tags with non-empty ids. Only the id and
 * name come from JSON; the sequence and selection keep their defaults until set.
 */
package com.galvonex.ui.todonoticenew.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoTagInfo implements Parcelable {
    private String tagId = "";
    private String tagName = "";
    private int tagSequence = 0;
    private boolean select = false;

    public TodoTagInfo(){
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with the flag stored as an
     * int; changing one side alone scrambles the fields.
     */
    protected TodoTagInfo(Parcel in) {
        tagId = in.readString();
        tagName = in.readString();
        select = in.readInt() != 0;
        tagSequence = in.readInt();
    }

    public TodoTagInfo(String tagId, String tagName, int tagSequence, boolean select ){
        this.tagId = tagId;
        this.tagName = tagName;
        this.tagSequence = tagSequence;
        this.select = select;
    }

    /**
     * optString yields an empty string for a missing key, and a null object leaves the empty
     * defaults, so such a tag is later dropped by getTodoNoticeTagInfo.
     */
    public TodoTagInfo(JSONObject json) {
        if (json != null) {
            this.tagId = json.optString("appid");
            this.tagName = json.optString("appname");
        }
    }

    public int getTagSequence() {
        return tagSequence;
    }

    public void setTagSequence(int tagSequence) {
        this.tagSequence = tagSequence;
    }

    /**
     * Setters and the parcel may store null; the getters turn it into an empty string.
     */
    public String getTagId() {
        return tagId == null ? "" : tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName == null ? "" : tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tagId);
        dest.writeString(tagName);
        dest.writeInt(select ? 1 : 0);
        dest.writeInt(tagSequence);
    }

    public static final Creator<TodoTagInfo> CREATOR = new Creator<TodoTagInfo>() {
        @Override
        public TodoTagInfo createFromParcel(Parcel in) {
            return new TodoTagInfo(in);
        }

        @Override
        public TodoTagInfo[] newArray(int size) {
            return new TodoTagInfo[size];
        }
    };

    /**
     * json对象转实体类
     * @param jsonArray json数组
     * @return 待办标签列表
     */
    public static List<TodoTagInfo> getTodoNoticeTagInfo(JSONArray jsonArray) {
        // Returns null, not an empty list, for a null or empty array; a non-object entry becomes a
        // tag with an empty id and is skipped.
        List<TodoTagInfo> todoNotices = null;
        if (jsonArray != null && jsonArray.length()>0) {
            todoNotices = new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++) {
                TodoTagInfo item =new TodoTagInfo(jsonArray.optJSONObject(i));
                if (item == null || item.getTagId() == null) {
                    continue;
                }
                if (TextUtils.isEmpty(item.getTagId())) {
                    continue;
                }
                todoNotices.add(item);
            }
        }
        return todoNotices;
    }

    @Override
    public String toString() {
        // Leaves out the sequence and the selected flag.
        return " tagId: " + tagId + " tagName: " + tagName;
    }


}
