/*
 * Models a kept mark built either from server JSON or from a row of the local mark table, and
 * turns it into a calendar entry. Both paths fill the same fields. Both also parse media into
 * MarkMedia, and media stays null when it is absent or unreadable. hasRing looks up
 * TagRingCacheItem in the shared store database to see whether a reminder time still lies ahead.
 */
package com.melvenix.android.domain;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.util.SchemeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mark (msgassist/message/mark): a message or link the user kept, with its media.
 */
public class MarkInfo implements Serializable {
    public String tagId;
    public String title;
    public String titleDesc;
    public String headUrl;
    public MarkMedia media;
    public long createTime;
    public long updateTime;

    public MarkInfo() {
    }

    public MarkInfo(JSONObject json) {
        tagId = json.optString("id");
        title = json.optString("title");
        titleDesc = json.optString("titleDesc");
        headUrl = json.optString("headUrl");
        JSONObject m = json.optJSONObject("media");
        if (m != null) {
            media = new MarkMedia(m);
        }
        createTime = json.optLong("createTime");
        updateTime = json.optLong("updateTime");
        // The server may send updateTime as a number or as an object holding time; in the second
        // case optLong yields 0, so {"updateTime":{"time":5}} ends with 5.
        if (updateTime <= 0 && json.optJSONObject("updateTime") != null) {
            updateTime = json.optJSONObject("updateTime").optLong("time");
        }
    }

    public static List<MarkInfo> getTagList(JSONArray array) {
        List<MarkInfo> list = new ArrayList<MarkInfo>();
        // A null array gives an empty list, and entries that are not objects are skipped.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    list.add(new MarkInfo(o));
                }
            }
        }
        return list;
    }

    /** A row of the mark table (TagCacheItem). */
    public static MarkInfo fromCursor(Cursor cursor) {
        MarkInfo info = new MarkInfo();
        info.tagId = cursor.getString(cursor.getColumnIndex("id"));
        info.title = cursor.getString(cursor.getColumnIndex("title"));
        info.titleDesc = cursor.getString(cursor.getColumnIndex("titleDesc"));
        info.headUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
        info.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        info.updateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
        String media = cursor.getString(cursor.getColumnIndex("media"));
        try {
            // The media column holds JSON text; empty or unparsable text leaves media null rather
            // than failing the whole row.
            info.media = TextUtils.isEmpty(media) ? null : new MarkMedia(new JSONObject(media));
        } catch (Exception e) {
            info.media = null;
        }
        return info;
    }

    /** Whether a calendar reminder of this mark is still to ring. */
    public boolean hasRing() {
        Cursor c = null;
        try {
            // A row counts only when its ringTime is later than now in milliseconds; any query
            // error is taken as no reminder, and the cursor is closed either way.
            c = StoreManager.db().rawQuery("SELECT 1 FROM TagRingCacheItem WHERE tagId=? AND ringTime>?",
                    new String[]{tagId, String.valueOf(System.currentTimeMillis())});
            return c.moveToFirst();
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public CalendarModel changeToCalendarModel() {
        CalendarModel model = new CalendarModel();
        model.title = title;
        // Prefers the media text; since optString gives an empty string for a missing key, an
        // empty text falls back to titleDesc.
        model.description = media != null && !TextUtils.isEmpty(media.text) ? media.text : titleDesc;
        return model;
    }

    /** Opens the app link a mark keeps. */
    public static void checkJumpUri(Activity activity, String uri, String sendTime) {
        if (!TextUtils.isEmpty(uri)) {
            SchemeUtil.parseSchemeUri(activity, uri, null);
        }
    }
}
