/*
 * Models a topic: its id, tag, name, hot and new flags, and the latest status text and author.
 * Topics are built either from org.json objects or through Gson. The JSONObject constructor backs
 * constructTopicList, which maps each array element to one Topic; the string constructor parses a
 * single object itself. fromJson and fromCursor instead let Gson fill fields by their Java names.
 * A cached JSON form must therefore use keys such as Nnew and createdDAt rather than the server's
 * new and createTime.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.JSONUtil;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题
 */
public class Topic extends BaseType implements Serializable, IProguardKeeper {
    private static final long serialVersionUID = 1925956704460743946L;
    /* 标签 id、标签名、状态、状态发送者昵称 */
    private String tagId = null;
    private String name = null;
    private String status = null;
    private String status_username = null;
    private String id;
    private boolean hot;
    /**
     * Holds the server's new flag, whose JSON key is new, a Java keyword.
     */
    private boolean Nnew;
    /**
     * Public, and also read through getCreatedAt. The two constructors fill it from different
     * keys.
     */
    public Date createdDAt;
    private String internalAd;

    public Topic() {

    }

    /**
     * Parses its own string and reads the time from the top-level createTime key. Only a
     * JSONException is wrapped, with the raw string appended to its message. It reads text and
     * user.screen_name from status without null checks, so it expects the reply to carry both
     * objects.
     */
    public Topic(String jsonStr) throws WeiboException {
        try {
            JSONObject json = new JSONObject(jsonStr);
            this.id = json.optString("id");
            this.hot = json.optBoolean("hot");
            this.Nnew = json.optBoolean("new");
            tagId = json.optString("tagId");
            name = json.optString("name");
            status = json.optJSONObject("status").optString("text");
            status_username = json.optJSONObject("status").optJSONObject("user").optString("screen_name");
            this.createdDAt = JSONUtil.parseDate(json.optString("createTime"), "EEE MMM dd HH:mm:ss z yyyy");
            this.id = json.optString("id");
        } catch (JSONException je) {
            throw new WeiboException(je.getMessage() + ":" + jsonStr, je);
        }
    }

    /**
     * Missing keys give empty strings for the optString fields and false for the two flags. When
     * status is absent, status, createdDAt and status_username stay null; when status has no user
     * object, only status_username stays null. The time here comes from status.created_at.
     */
    public Topic(JSONObject json) throws WeiboException {
        this.id = json.optString("id");
        this.hot = json.optBoolean("hot");
        this.Nnew = json.optBoolean("new");
        tagId = json.optString("tagId");
        name = json.optString("name");
        internalAd = json.optString("internalAd");
        JSONObject object = json.optJSONObject("status");
        if (object != null) {
            status = object.optString("text");
            this.createdDAt = JSONUtil.parseDate(object.optString("created_at"), "EEE MMM dd HH:mm:ss z yyyy");
            if (object.optJSONObject("user") != null) {
                status_username = object.optJSONObject("user").optString("screen_name");
            }
        }
    }

    /**
     * Gson sets fields reflectively and bypasses the constructors above, so internalAd and
     * createdDAt are filled only if the JSON names them by their field names.
     */
    public static Topic fromJson(String json) {
        return new Gson().fromJson(json, Topic.class);

    }

    public static Topic fromCursor(Cursor cursor) {
        // Reads the json column of the current row, so the cursor must already be positioned on a
        // row.
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Topic.class);
    }

    /**
     * @param json the JSON string
     * @return 展示的 topic 列表
     * @throws WeiboException when the JSON string cannot be parsed
     */
    public static List<Topic> constructTopicList(String json) throws WeiboException {
        try {
            JSONArray list = new JSONArray(json);
            return constructTopicList(list);
        } catch (JSONException jsone) {
            throw new WeiboException(jsone.getMessage() + ":" + json, jsone);
        }

    }

    /**
     * @param json the JSON object 用户关注 topic 总数
     * @return 关注 topic 总数
     * @throws WeiboException when "followed_topic_num" is missing or not a number
     */
    public static int constructTopicCount(JSONObject json) throws WeiboException {
        try {
            // getInt also accepts numeric strings. A missing key or a non-number throws, and the
            // wrapped message then includes the whole object.
            return json.getInt("followed_topic_num");
        } catch (JSONException e) {
            throw new WeiboException(e.getMessage() + ":" + json.toString(), e);
        }
    }

    /**
     * @param list the JSONArray 展示的话题列表
     * @return List<Topic>
     * @throws WeiboException as declared by the Topic constructor
     */
    public static List<Topic> constructTopicList(JSONArray list) throws WeiboException {

        // Presized to the array length, and element i becomes topic i. Each element is expected to
        // be a JSON object, because optJSONObject gives null for anything else.
        int size = list.length();
        List<Topic> allTopic = new ArrayList<Topic>(size);
        for (int i = 0; i < size; i++) {
            allTopic.add(new Topic(list.optJSONObject(i)));
        }
        return allTopic;
    }

    /**
     * Lists every field except createdDAt and internalAd.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Topic [id=");
        sb.append(id);
        sb.append(", hot=");
        sb.append(hot);
        sb.append(", new=");
        sb.append(Nnew);
        sb.append(", tagId=");
        sb.append(tagId);
        sb.append(", name=");
        sb.append(name);
        sb.append(", status=");
        sb.append(status);
        sb.append(", status_username=");
        sb.append(status_username);
        sb.append("]");
        return sb.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInternalAd(String internalAd) {
        this.internalAd = internalAd;
    }

    public String getinternalAd() {
        return internalAd;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isNnew() {
        return Nnew;
    }

    public void setNnew(boolean newW) {
        this.Nnew = newW;
    }

    public Date getCreatedAt() {
        return createdDAt;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_username() {
        return status_username;
    }


}
