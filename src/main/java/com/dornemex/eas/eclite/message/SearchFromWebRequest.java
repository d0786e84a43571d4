/*
 * Sends a paged text search as a JSON body to one of several endpoints, chosen by a numeric search
 * type passed to the constructor. word, page, count and an optional groupId make up the body, and
 * the type only affects which action path genMetaData sets.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class SearchFromWebRequest extends Request {

    public String word;
    /**
     * Defaults are page 1 and 10 results per page; both are always sent because they are ints.
     */
    public int page = 1;
    public int count = 10;
    public String groupId;
    private int searchType = 8;

    public SearchFromWebRequest(int type) {
        // The type must be stored before genMetaData is called, because the switch there reads it
        // to pick the endpoint.
        searchType = type;
        genMetaData();
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("word", word);
        jsonObject.put("page", page);
        jsonObject.put("count", count);
        // groupId is left out when null; word goes through put, which also drops a null value.
        jsonObject.putOpt("groupId", groupId);
        return jsonObject;
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        // Type 3 searches text by group, and any value not listed falls back to the general text
        // search; for example, new SearchFromWebRequest(4) targets the file search action, and new
        // SearchFromWebRequest(0) targets search.action.
        switch (searchType){
            case 8:
                setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/text/searchInGroup");//搜索圈子
                break;
            case 3:
                setTypeAndAction(TYPE_EMPServer_COMMON, "/ecLite/convers/text/searchByGroup");
                break;
            case 9:
                setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/pubacct/search.action");//搜索公共账号
                break;
            case 4:
                setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/file/search.action");//搜索文件
                break;
            case 10:
                setTypeAndAction(TYPE_EMPServer_COMMON, "/ecLite/convers/file/searchByGroup");//搜索文件历史
                break;
            default:
                setTypeAndAction(TYPE_EMPServer_COMMON, "ecLite/convers/text/search.action");
                break;
        }

    }

}
