/*
 * Models one to-do notice row with its texts, flags and unread counts. It can be filled from a
 * JSON object, a list of them or a database cursor. clearTodoCount writes a reduced copy with the
 * unread count set to zero into TeamPrefs. The time getters read createdate as epoch milliseconds
 * and format it, returning the raw text when it is not a number.
 */
package com.melvenix.android.domain;

import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoNotice {

    public static final int TYPE_UNDO = 0;

    public static final int TYPE_DONE = 1;

    /**
     * Number of notices shown per page.
     */
    public static final int PAGESIZE = 10;//每一页显示的待办数

    public String content;
    public String todosourceid;
    public int read = 0;
    public int deal = 0;
    public int delete = 0;
    public int undealcount = 0;

    public String title;
    public String headimg;
    public String appid;
    public String createdate;
    public String url;
    public int totalcount = 0;
    
    //标记待办
    public int sign = 0;

    /**
     * Filled only from a cursor. The JSON constructor leaves it null.
     */
    public String category;

    public int undealcountforat = 0;
    public int undealcountforother = 0;


    public TodoNotice() {
    }

    /**
     * Missing keys give "" for strings and 0 for ints. A null object leaves every field at its
     * default.
     */
    public TodoNotice(JSONObject obj) {
        if (obj != null) {
            content = obj.optString("content");
            todosourceid = obj.optString("todosourceid");
            read = obj.optInt("read");
            deal = obj.optInt("deal");
            delete = obj.optInt("delete");

            title = obj.optString("title");
            headimg = obj.optString("headimg");
            appid = obj.optString("appid");
            createdate = obj.optString("createdate");
            url = obj.optString("url");
            undealcount = obj.optInt("undealcount");
            totalcount = obj.optInt("totalcount");
            undealcountforat = obj.optInt("undealcountforat");
            undealcountforother = obj.optInt("undealcountforother");
        }
    }

    /**
     * 清空本地的待办数据
     */
    public void clearTodoCount(){
    	// The JSON is rebuilt from a few fields: content is blanked and undealcount is forced to
    	// 0, while the other counts are kept.
    	try {
    		JSONObject jsonObject = new JSONObject();
        	jsonObject.put("content", "");
        	// Title and createdate are left out when empty, so the stored JSON has no such keys at
        	// all.
        	if (!TextUtils.isEmpty(title)) {
        		jsonObject.put("title", title);
			}
        	if (!TextUtils.isEmpty(createdate)) {
        		jsonObject.put("createdate", createdate);
			}
        	jsonObject.put("undealcount", 0);//未读数为空
        	jsonObject.put("totalcount", totalcount);
            jsonObject.put("undealcountforat", undealcountforat);
            jsonObject.put("undealcountforother", undealcountforother);
        	TeamPrefs.setTodoNoticeInfo(jsonObject.toString());
		} catch (JSONException e) {
		}

	}
    /**
     * Returns null, not an empty list, when the array is null or empty.
     */
    public static List<TodoNotice> getTodoNotices(JSONArray json) {
        List<TodoNotice> messages = null;

        if (json != null && json.length() > 0) {
            messages = new ArrayList<TodoNotice>();
            for (int i = 0; i < json.length(); i++) {
                TodoNotice entity = new TodoNotice(json
                        .optJSONObject(i));
                // optString gives "" for a missing key, so this check does not drop entries that
                // lack an id.
                if(entity != null && entity.todosourceid != null)
                    messages.add(entity);
            }
        }

        return messages;
    }

    /**
     * The delete flag comes from the "deletestatus" column. A missing column makes getColumnIndex
     * return -1 and the read throw, which is swallowed, so a partly filled notice comes back.
     */
    public static TodoNotice fromCursor(Cursor cursor) {
        TodoNotice todoNotice = new TodoNotice();
        try {
            todoNotice.content = cursor.getString(cursor.getColumnIndex("content"));
            todoNotice.todosourceid = cursor.getString(cursor.getColumnIndex("todosourceid"));
            todoNotice.read = cursor.getInt(cursor.getColumnIndex("read"));
            todoNotice.deal = cursor.getInt(cursor.getColumnIndex("deal"));
            todoNotice.delete = cursor.getInt(cursor.getColumnIndex("deletestatus"));

            todoNotice.title = cursor.getString(cursor.getColumnIndex("title"));
            todoNotice.headimg = cursor.getString(cursor.getColumnIndex("headimg"));
            todoNotice.appid = cursor.getString(cursor.getColumnIndex("appid"));
            todoNotice.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
            todoNotice.url = cursor.getString(cursor.getColumnIndex("url"));
            todoNotice.category = cursor.getString(cursor.getColumnIndex("category"));
        } catch (Exception e) {
        }

        return todoNotice;
    }

    /**
     *
     * @return 待办创建时间的shorttime
     */
    public String getTodoTimeDateStr() {
        // For example "0" becomes the epoch start, formatted by DateUtils. Text that is not a
        // number, like an already formatted date, is returned as it is.
        if (TextUtils.isEmpty(createdate)) {
            return null;
        } else {
            try {
                long unixtime = Long.parseLong(createdate);
                Date date = new Date(unixtime);
                return DateUtils.getFormatDateNormalTime(date);
            } catch (Exception e) {
                return createdate;
            }
        }
    }


    /**
     * 时间线待办显示的时间，需要格式化
     */
    public String getTimeLineTodoShowTime(){
        // Can pass null when createdate is empty. How that is handled is up to the other DateUtils
        // class.
        return com.galvonex.utils.DateUtils.parseToFormatDate(getTodoTimeDateStr());
    }
}
