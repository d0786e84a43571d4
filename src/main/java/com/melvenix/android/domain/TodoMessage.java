/*
 * Models one to-do item with its ids, texts, dates, users, status, actions and a link. It can be
 * built in two ways. The JSON constructor reads each field by hand and then caches the object.
 * Gson deserialization (fromJson, fromCursor) fills the fields by their Java names and skips
 * constructJson. A static LRU cache keyed by to-do id is shared by all instances. fromCursor
 * checks the cache before parsing the stored JSON, and the JSON constructor adds to it.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.support.v4.util.LruCache;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.JSONUtil;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.utils.YZJLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoMessage extends BaseType implements Serializable, IProguardKeeper {

    private static final long serialVersionUID = 1990211509418392756L;

    /**
     * 待办id
     */
    private String todoId = "";
    /**
     * 网络id
     */
    private String networkId = "";
    /**
     * 来源类型
     */
    private String fromType = "";
    /**
     * 来源id
     */
    private String fromId = "";

    /**
     * 标题
     */
    private String title = "";
    /**
     * 内容头部
     */
    private String contentHead = "";
    /**
     * 内容
     */
    private String content = "";
    /**
     * 联系类型
     */
    private String connectType = "";
    /**
     * 待办人id
     */
    private String toUserId = "";
    /**
     * 创建人id
     */
    private String fromUserId = "";

    /**
     * 创建时间
     */
    private Date createDate;
    /**
     * 更新时间
     */
    private Date updateDate;
    /**
     * 活动时间
     */
    private Date actDate;
    /**
     * 活动类型
     */
    private String actName = "";
    /**
     * Filled only from the nested "url" object in the JSON constructor.
     */
    private String params = "";
    /**
     * fromUser 创建人 toUser 待办人
     */
    private User from_user;
    /**
     * Built from the "fromUser" and "toUser" JSON objects, but Gson paths use the field names
     * from_user and to_user.
     */
    private User to_user;

    /**
     * Always set by the JSON constructor, even when the "status" object is missing. What that
     * yields depends on Status.
     */
    private Status status;

    /**
     * After JSON construction this list is never null. It comes from the "action" array, not
     * "actions".
     */
    private List<Action> actions;

    private int taskCommentCount = 0;

    private String url = "";

    public String getTodoId() {
        return todoId;
    }

    public void setTodoId(String todoId) {
        this.todoId = todoId;
    }

    public String getNetworkId() {
        return networkId;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentHead() {
        return contentHead;
    }

    public void setContentHead(String contentHead) {
        this.contentHead = contentHead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getActDate() {
        return actDate;
    }

    public void setActDate(Date actDate) {
        this.actDate = actDate;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public User getFrom_user() {
        return from_user;
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }

    public User getTo_user() {
        return to_user;
    }

    public void setTo_user(User to_user) {
        this.to_user = to_user;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTaskCommentCount() {
        return taskCommentCount;
    }

    public void setTaskCommentCount(int taskCommentCount) {
        this.taskCommentCount = taskCommentCount;
    }

    public TodoMessage() {
    }

    /**
     * Gson uses the no-argument constructor, so keys missing from the JSON keep the "" and 0
     * defaults. The result is not cached, unlike the JSON constructor.
     */
    public static TodoMessage fromJson(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, TodoMessage.class);
    }

    public TodoMessage(final JSONObject json) throws WeiboException {
        constructJson(json);
        addToCache(this);
    }

    /**
     * A null object is ignored, so every field keeps its default and no exception is thrown.
     */
    private void constructJson(JSONObject obj) throws WeiboException {
        if (obj != null) {
            todoId = obj.optString("todoId");
            networkId = obj.optString("networkId");
            fromType = obj.optString("fromType");
            // All three dates use the same pattern of weekday, month, day, time with milliseconds,
            // zone and year. Parsing is left to JSONUtil.parseDate.
            createDate = JSONUtil.parseDate(obj.optString("createDate"),
                    "EEE MMM dd HH:mm:ss.SSS z yyyy");
            updateDate = JSONUtil.parseDate(obj.optString("updateDate"),
                    "EEE MMM dd HH:mm:ss.SSS z yyyy");
            actDate = JSONUtil.parseDate(obj.optString("actDate"),
                    "EEE MMM dd HH:mm:ss.SSS z yyyy");
            // An item that has no update date shows its create date instead, so the update date is
            // never null when the create date parsed.
            if (updateDate == null) {
                updateDate = createDate;
            }
            fromId = obj.optString("fromId");
            title = obj.optString("title");
            content = obj.optString("content");
            contentHead = obj.optString("contentHead");
            connectType = obj.optString("connectType");
            toUserId = obj.optString("toUserId");
            fromUserId = obj.optString("fromUserId");
            actName = obj.optString("actName");
            // A missing or non-numeric count gives 0.
            taskCommentCount = obj.optInt("taskCommentCount", 0);
            status = new Status(obj.optJSONObject("status"));
            from_user = new User(obj.optJSONObject("fromUser"));
            to_user = new User(obj.optJSONObject("toUser"));
            JSONObject obj_url = obj.optJSONObject("url");
            if (obj_url != null) {
                // The isNull check is needed because optString turns a JSON null into the text
                // "null". Skipping it keeps the "" default.
                if (!obj_url.isNull("params"))
                    params = obj_url.optString("params");
                if (!obj_url.isNull("url"))
                    url = obj_url.optString("url");
            }

            actions = new ArrayList<Action>();
            JSONArray json_message = obj.optJSONArray("action");
            // Entries that are not objects reach the Action constructor as null. Their handling is
            // up to Action.
            if (json_message != null && json_message.length() > 0) {
                for (int i = 0; i < json_message.length(); i++) {
                    actions.add(new Action(json_message.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * LruCache counts each entry as size 1 by default, so this keeps at most 20 items and evicts
     * the least recently used one.
     */
    private static final int MAX_CACHE_SIZE = 20;

    /**
     * Shared by all threads and instances. LruCache is synchronized internally, but the check and
     * later put in fromCursor are two separate steps.
     */
    public static final LruCache<String, TodoMessage> LRUCACHE = new LruCache<String, TodoMessage>(
            MAX_CACHE_SIZE);

    public static TodoMessage fromCursor(Cursor cursor) {
        String tid = cursor.getString(cursor.getColumnIndex("id"));
        TodoMessage todo = getFromCache(tid);
        if (todo == null) {
            try {
                String value = cursor.getString(cursor.getColumnIndex("json"));
                todo = new Gson().fromJson(value, TodoMessage.class);
                addToCache(todo);
            } catch (Exception e) {
                YZJLog.e("TodoMessage", "fromJson error", e);
            }
        }
        return todo;
    }

    /**
     * LruCache rejects null keys and values by throwing NullPointerException.
     */
    private static void addToCache(TodoMessage todo) {
        LRUCACHE.put(todo.getTodoId(), todo);
    }

    private static TodoMessage getFromCache(String todoId) {
        return LRUCACHE.get(todoId);
    }
}
