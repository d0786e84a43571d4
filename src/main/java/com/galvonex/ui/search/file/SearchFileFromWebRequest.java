/*
 * Builds the pure-JSON body for the file search action and sets its mode and action at
 * construction, storing the given search type.
 */
package com.galvonex.ui.search.file;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class SearchFileFromWebRequest extends Request{

    /**检索词**/
    public String word;
    /**起始数**/
    public int page = 1;
    /**个数**/
    public int count = 10;
    /**时间**/
    public String time = "";
    /**群id(群文件搜索使用)**/
    public String groupId;
    /** 发送人id(群文件搜索使用) **/
    public String senderId = "";
    
    /** 搜索类型 **/
    private int searchType = 8;

    public SearchFileFromWebRequest(int searchType) {
        super();
        this.searchType = searchType;
        genMetaData();
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public boolean isPureJSONRequestMode(){
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("word", word);
        jsonObject.put("page", page);
        jsonObject.put("count", count);
        jsonObject.put("senderId", senderId);

        // time is sent only when it is non-empty. putOpt leaves groupId out when it is null, so a
        // search without a group sends no groupId key.
        if (!TextUtils.isEmpty(time)) {
            jsonObject.put("time", time);
        }
        jsonObject.putOpt("groupId", groupId);

        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/v2/file/search.action");
    }
}
