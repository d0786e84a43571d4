/*
 * Parses a task from server JSON and refuses a null object with WeiboException; the creator, the
 * leader and each executor are built as User objects.
 */
package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A task (taskNew/get.json): its creator, leader and executors.
 */
public class Task implements Serializable {

    public static class Executor implements Serializable {
        public User user;
        public boolean isFinish;
        public boolean isDirector;
    }

    public String id;
    public String statusId;
    public String content;
    public String origUserName;
    public String origContent;
    public Date needFinishDate;
    public Date createDate;
    public User createUser;
    public User leader;
    /**
     * Initialized here so that a task without an executors array has an empty list, not null.
     */
    public List<Executor> executors = new ArrayList<Executor>();

    public Task(JSONObject json) throws WeiboException {
        if (json == null) {
            throw new WeiboException("task is null");
        }
        id = json.optString("id");
        statusId = json.optString("statusId");
        content = json.optString("content");
        origUserName = json.optString("origUserName");
        origContent = json.optString("origContent");
        needFinishDate = JSONUtil.parseDate(json.optString("needFinishDate"), "EEE MMM dd HH:mm:ss z yyyy");
        // Some deadlines carry milliseconds, so a null result from the plain pattern is retried
        // with .SSS.
        if (needFinishDate == null) {
            needFinishDate = JSONUtil.parseDate(json.optString("needFinishDate"), "EEE MMM dd HH:mm:ss.SSS z yyyy");
        }
        createDate = JSONUtil.parseDate(json.optString("createDate"), "EEE MMM dd HH:mm:ss z yyyy");
        // Only a present key yields a User; a key with a non-object value still gives an empty
        // User, since User ignores a null object.
        createUser = json.has("createUser") ? new User(json.optJSONObject("createUser")) : null;
        leader = json.has("leader") ? new User(json.optJSONObject("leader")) : null;
        JSONArray array = json.optJSONArray("executors");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not objects are skipped, and each flag defaults to false when
                // it is missing.
                if (o != null) {
                    Executor e = new Executor();
                    e.user = new User(o.optJSONObject("user"));
                    e.isFinish = o.optBoolean("isFinish");
                    e.isDirector = o.optBoolean("isDirector");
                    executors.add(e);
                }
            }
        }
    }
}
