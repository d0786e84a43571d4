/*
 * Copies the person ids in a search reply's pList array into a list, keeping their order.
 */
package com.galvonex.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录服务端搜索结果：匹配到的人员 id（pList）
 */
public class SearchPersonsInfo {
    private final List<String> pList = new ArrayList<>();

    public SearchPersonsInfo(JSONObject json) {
        JSONArray array = json.optJSONArray("pList");
        // A missing or non-array pList fails the guard at once and leaves an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            pList.add(array.optString(i));
        }
    }

    public List<String> getpList() {
        return pList;
    }
}
