/*
 * Models a post parsed from server JSON and stored as Gson JSON in the local table. fromCursor
 * shares one static 20-entry LRU cache keyed by id across all callers. Reading the same row twice
 * therefore returns the same object, and a change made to it shows in later reads.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.util.LruCache;

import com.google.gson.Gson;
import com.melvenix.android.util.JSONUtil;

import com.melvenix.android.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A post of the legacy timeline (also the source of a task).
 */
public class Status implements Serializable {
    public String id;
    public String text;
    public User user;
    public String groupId;
    public String groupName;
    public Date createdAt;
    public ArrayList<Attachment> attachment;
    public int attachmentCount;
    /** 0 sent, 1 sending, 2 failed. */
    public int sendStatus;
    private boolean canOperator = true;

    private static final LruCache<String, Status> LRUCACHE = new LruCache<String, Status>(20);

    public Status() {
    }

    public Status(JSONObject json) throws WeiboException {
        if (json == null) {
            // A null object leaves an empty status with canOperator still true.
            return;
        }
        id = json.optString("id");
        text = json.optString("text");
        user = new User(json.optJSONObject("user"));
        groupId = json.optString("group_id");
        groupName = json.optString("group_name");
        createdAt = JSONUtil.parseDate(json.optString("created_at"), "EEE MMM dd HH:mm:ss z yyyy");
        canOperator = json.optBoolean("canOperator", true);
        JSONArray array = json.optJSONArray("attachment");
        if (array != null) {
            attachment = new ArrayList<Attachment>();
            for (int i = 0; i < array.length(); i++) {
                attachment.add(new Attachment(array.optJSONObject(i)));
            }
        }
        // When an attachment array is present, its size wins over attachmentCount; for example,
        // three entries give 3 even if attachmentCount says 5.
        attachmentCount = attachment == null ? json.optInt("attachmentCount") : attachment.size();
    }

    public String getId() {
        return id;
    }

    public boolean isCanOperator() {
        return canOperator;
    }

    public String toJson() {
        // Gson leaves the static cache out, so the string holds only the instance fields.
        return new Gson().toJson(this);
    }

    /** The row's status, from the cache when the same id was read before. */
    public static Status fromCursor(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("id"));
        // A null id bypasses the cache in both directions; a row that fails to parse gives null
        // and is not cached, so it is read again next time.
        Status status = id == null ? null : LRUCACHE.get(id);
        if (status == null) {
            status = fromCursorWithoutCache(cursor);
            if (status != null && id != null) {
                LRUCACHE.put(id, status);
            }
        }
        return status;
    }

    public static Status fromCursorWithoutCache(Cursor cursor) {
        try {
            return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Status.class);
        } catch (Exception e) {
            return null;
        }
    }
}
