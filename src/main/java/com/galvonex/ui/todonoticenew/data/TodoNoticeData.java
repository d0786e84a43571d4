package com.galvonex.ui.todonoticenew.data;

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

public class TodoNoticeData {

    public static final int PAGESIZE = 10;

    public static final int TYPE_UNDO = 0;//待办TAB界面类型
    public static final int TYPE_DONE = 1;//完成TAB界面类型

    public String content;
    public String todosourceid;
    public int read;//0 meiyiudu 1?yidu
    public int deal;//0,weichuli 1?chulile
    public int delete; //0 weishanchu 1?yishanchu
    public String title;
    public String headimg;
    public String appid;
    public String createdate;
    public String url;
    public int later;

    /**
     * Neither the JSON constructor nor fromCursor sets sign, so it stays 0 unless a caller assigns
     * it.
     */
    public int sign;
    /**
     * Filled only from a cursor row; items built from JSON get their stored category from the data
     * helper's current scope when saved.
     */
    public String category;

    public int itemtype = 0;//扩展行类型
    public String itemtitle = "";
    public String itemtitlecolor = "";
    public String itemkey = "";
    public String itemcontent = "";
    public String itemimgurl = "";
    public TodoNoticeDataBtnParams btnParams = null;

    public String tododata = "";//原始JSON字符串，用于解析btnParams

    // 待办提醒后处理类型数
    public int undealcount = 0;

    public int totalcount = 0;

    public int undealcountforat = 0;

    public int undealcountforother = 0;

    public TodoNoticeData() {

    }

    public TodoNoticeData(JSONObject jsonObj) {
        if (jsonObj != null) {
            tododata = jsonObj.toString();
            content = jsonObj.optString("content");
            todosourceid = jsonObj.optString("todosourceid");
            read = jsonObj.optInt("read");
            deal = jsonObj.optInt("deal");
            delete = jsonObj.optInt("delete");
            title = jsonObj.optString("title");
            headimg = jsonObj.optString("headimg");
            appid = jsonObj.optString("appid");
            createdate = jsonObj.optString("createdate");
            url = jsonObj.optString("url");
            // A missing later key reads as false, so later becomes 0; true becomes 1, matching the
            // integer column used in the cache.
            boolean later = jsonObj.optBoolean("later");
            this.later = later ? 1 : 0;
            // btnParams is always replaced here. Creating the instance first also fills the shared
            // default buttons that getBtnParams may return.
            btnParams = new TodoNoticeDataBtnParams();
            JSONArray btnParamsJsonArray = jsonObj.optJSONArray("btnParams");
            btnParams.btnParamList = TodoNoticeDataBtnParams.getBtnParams(btnParamsJsonArray, appid);
            itemtype = jsonObj.optInt("itemtype");
            // Server types 0 and 1 are both kept as 3, and a missing key reads as 0 and so also
            // becomes 3; for example 1 becomes 3 while 2 stays 2.
            if (itemtype == 0 || itemtype == 1) {
                itemtype = 3;
            }
            itemtitle = jsonObj.optString("itemtitle");
            // An empty or missing itemtitle falls back to title, and the appid "-1" clean-up below
            // then uses that value.
            if (TextUtils.isEmpty(itemtitle))
                itemtitle = title;
            itemtitlecolor = jsonObj.optString("itemtitlecolor");
            itemkey = jsonObj.optString("itemkey");
            itemcontent = jsonObj.optString("itemcontent");
            itemimgurl = jsonObj.optString("itemimgurl");

            undealcount = jsonObj.optInt("undealcount");
            totalcount = jsonObj.optInt("totalcount");
            undealcountforat = jsonObj.optInt("undealcountforat");
            undealcountforother = jsonObj.optInt("undealcountforother");

            // For appid "-1", the same appid that gets the @-message default button, every
            // occurrence of itemtitle plus a newline is cut from content. For example, itemtitle
            // "Meeting" and content "Meeting\nreply please" give "reply please".
            if (!TextUtils.isEmpty(appid) && appid.equalsIgnoreCase("-1")) {
                String titleNoticeAt = itemtitle + "\n";
                content = content.replace(titleNoticeAt, "");
            }
        }
    }

    @Override
    public String toString() {
        return "TodoNotice item: " + "todosourceid: " + todosourceid + " content: " + content + " read: " + read + " deal: " + deal + " delete: " + delete + " title: " + title + " headimg: " + headimg + " appid: " + appid + " createdate: " + createdate + " url: " + url +
                " sign: " + sign + " later: " + later + " itemtype: " + itemtype + " itemtitle: " + itemtitle + " itemtitlecolor: " + itemtitlecolor + " itemkey: " + itemkey + " itemcontent: " + itemcontent + " itemimgurl: " + itemimgurl +
                " category: " + category + " btnParams: " + btnParams;

    }

    /**
     * Saves a summary with empty content and undealcount forced to 0, keeping totalcount and the
     * other two counts as they are. title and createdate are written only when non-empty. A
     * JSONException skips the save silently.
     */
    public void clearTodoCount() {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("content", "");
            if (!TextUtils.isEmpty(this.title)) {
                jsonData.put("title", this.title);
            }
            if (!TextUtils.isEmpty(this.createdate)) {
                jsonData.put("createdate", this.createdate);
            }
            jsonData.put("undealcount", 0);
            jsonData.put("totalcount", this.totalcount);
            jsonData.put("undealcountforat", this.undealcountforat);
            jsonData.put("undealcountforother", this.undealcountforother);
            TeamPrefs.setTodoNoticeInfo(jsonData.toString());
        } catch (JSONException e) {
        }
    }

    public static List<TodoNoticeData> getTodoNotices(JSONArray jsonArray) {
        List<TodoNoticeData> list = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            list = new ArrayList<TodoNoticeData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                TodoNoticeData item = new TodoNoticeData(jsonArray.optJSONObject(i));
                if (item != null && !TextUtils.isEmpty(item.todosourceid) && !TextUtils.isEmpty(item.appid))
                    list.add(item);
            }
        }
        return list;
    }

    /**
     * Columns are looked up by name, and the delete field comes from column deletestatus. Any
     * exception stops the filling and returns the item with only the fields read so far, so a
     * failing read leaves the later fields at their defaults.
     */
    public static TodoNoticeData fromCursor(Cursor cursor) {
        TodoNoticeData item = new TodoNoticeData();
        try {
            item.content = cursor.getString(cursor.getColumnIndex("content"));
            item.todosourceid = cursor.getString(cursor.getColumnIndex("todosourceid"));
            item.read = cursor.getInt(cursor.getColumnIndex("read"));
            item.deal = cursor.getInt(cursor.getColumnIndex("deal"));
            item.delete = cursor.getInt(cursor.getColumnIndex("deletestatus"));
            item.title = cursor.getString(cursor.getColumnIndex("title"));
            item.headimg = cursor.getString(cursor.getColumnIndex("headimg"));
            item.appid = cursor.getString(cursor.getColumnIndex("appid"));
            item.createdate = cursor.getString(cursor.getColumnIndex("createdate"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            item.later = cursor.getInt(cursor.getColumnIndex("later"));
            item.itemtype = cursor.getInt(cursor.getColumnIndex("itemtype"));
            item.itemtitle = cursor.getString(cursor.getColumnIndex("itemtitle"));
            item.itemtitlecolor = cursor.getString(cursor.getColumnIndex("itemtitlecolor"));
            item.itemkey = cursor.getString(cursor.getColumnIndex("itemkey"));
            item.itemcontent = cursor.getString(cursor.getColumnIndex("itemcontent"));
            item.itemimgurl = cursor.getString(cursor.getColumnIndex("itemimgurl"));
            item.category = cursor.getString(cursor.getColumnIndex("category"));
            item.tododata = cursor.getString(cursor.getColumnIndex("tododata"));
            item.btnParams = new TodoNoticeDataBtnParams();
            item.btnParams.btnParamList = TodoNoticeDataBtnParams.getBtnParams(item.tododata, item.appid);
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * Returns null for an empty createdate. A numeric value is read as epoch milliseconds and
     * formatted by DateUtils. A value that fails to parse, such as "yesterday", is returned
     * unchanged.
     */
    public String getTodoTimeDateStr() {
        String timeStr = "";
        if (TextUtils.isEmpty(createdate)) {
            timeStr = null;
        } else {
            try {
                long createdateLong = Long.parseLong(createdate);
                Date date = new Date(createdateLong);
                timeStr = DateUtils.getFormatDateNormalTime(date);
            } catch (Exception e) {
                timeStr = createdate;
            }
        }

        return timeStr;
    }
}
