/*
 * Parcelable value holding one tag's id, name, display sequence and selection flag, built from
 * database rows, JSON or a Parcel. getTodoNoticeTagInfo turns a JSON array of objects with appid
 * and appname keys into a list. The id and name getters never return null. Parceling writes and
 * reads the four fields in one fixed order.
 */
package com.galvonex.ui.todonotice.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办标签信息
 */
public class TodoTagInfo implements Parcelable {

    /**
     * The framework uses this creator to rebuild instances and arrays from a Parcel.
     */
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
     * 应用id
     */
    private String tagId = "";
    /**
     * 应用名称
     */
    private String tagName = "";

    /**
     * 应用顺序
     */
    private int tagSequence = 0;

    /**
     * 应用状态：选中、不选中
     */
    private boolean select = false;

    public TodoTagInfo() {

    }

    /**
     * Fields are read in the order writeToParcel writes them: id, name, select as an int, then
     * sequence. Changing one order without the other mixes up the fields.
     */
    protected TodoTagInfo(Parcel in) {
        tagId = in.readString();
        tagName = in.readString();
        // Any nonzero int means selected; writeToParcel writes 1 or 0.
        select = in.readInt() != 0;
        tagSequence = in.readInt();
    }

    public TodoTagInfo(String tagId, String tagName, int tagSequence,
            boolean appSelect) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.tagSequence = tagSequence;
        this.select = appSelect;
    }

    /**
     * Only appid and appname are read, and optString gives an empty string for a missing key.
     * Sequence and select keep their defaults of 0 and false, and a null object leaves id and name
     * empty.
     */
    public TodoTagInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.tagId = jsonObject.optString("appid");
            this.tagName = jsonObject.optString("appname");
        }
    }

    public int getTagSequence() {
        return tagSequence;
    }

    public void setTagSequence(int tagSequence) {
        this.tagSequence = tagSequence;
    }

    public String getTagId() {
        // tagId is null only after setTagId(null) or a null string from a Parcel, and callers then
        // get an empty string.
        if (tagId == null) {
            return "";
        } else {
            return tagId;
        }
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        if (tagName == null) {
            return "";
        } else {
            return tagName;
        }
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

    /**
     * 将json集合转成TodoNoticeTag集合
     *
     * @param jsonArray json array类型
     * @return 待办信息
     */
    public static List<TodoTagInfo> getTodoNoticeTagInfo(
            JSONArray jsonArray) {
        List<TodoTagInfo> listTaginfo = null;
        // A null or empty array gives null, not an empty list.
        if (jsonArray != null && jsonArray.length() > 0) {
            listTaginfo = new ArrayList<>();
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                // optJSONObject yields null for elements that are not objects, and these become
                // entries with an empty id and name.
                JSONObject obj = jsonArray.optJSONObject(i);
                TodoTagInfo taginfo = new TodoTagInfo(obj);
                // getTagId never returns null, so every element is added, including those empty
                // entries.
                if (taginfo != null && taginfo.getTagId() != null) {
                    listTaginfo.add(taginfo);
                }
            }
        }

        return listTaginfo;
    }

    @Override
    public String toString() {
        // The raw fields are printed, so a null id or name shows as null here, unlike in the
        // getters.
        return " tagId: " + tagId + " tagName: " + tagName;
    }
}
