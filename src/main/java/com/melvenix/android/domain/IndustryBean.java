/*
 * Turns an array of scale, industry or type choices into beans through optString, so missing keys
 * read as "".
 */
package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A choice of company scale, industry or type (cust/getunderlinebycode).
 */
public class IndustryBean implements Serializable {
    public String id;
    public String code;
    public String name;

    public static List<IndustryBean> getIndustryBeanList(JSONArray array) {
        // Never null. A null array gives an empty list, unlike DefaultLeaderBean, which returns
        // null.
        List<IndustryBean> list = new ArrayList<IndustryBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (o != null) {
                    IndustryBean bean = new IndustryBean();
                    bean.id = o.optString("id");
                    bean.code = o.optString("code");
                    bean.name = o.optString("name");
                    list.add(bean);
                }
            }
        }
        return list;
    }
}
