/*
 * Converts login contacts into the JSON array a login request sends, and builds a single contact
 * with write permission set. The two static helpers are independent, though a contact built by the
 * second can be passed in a list to the first.
 */
package com.galvonex.utils;

import com.galvonex.account.login.LoginContact;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactCommonUtils {


    /**
     * 登录联系方式转 登录接口所需json
     */
    public static JSONArray getLoginContactsJSONArray(List<LoginContact> mLoginContacts) {
        // Stays null when the list is null or empty, so callers get null rather than an empty
        // array. A list holding only null elements gives an empty array.
        JSONArray jsonArray = null;
        if (mLoginContacts != null && mLoginContacts.size() > 0) {
            jsonArray = new JSONArray();
            for (int i = 0; i < mLoginContacts.size(); i++) {
                LoginContact loginContact = mLoginContacts.get(i);
                // Null elements are skipped instead of stopping the whole conversion.
                if (loginContact == null)
                    continue;
                JSONObject jsonObject = new JSONObject();
                // A failure while filling one object is swallowed, so only that contact is left
                // out and the rest still convert.
                try {
                    jsonObject.put("name", loginContact.name);
                    jsonObject.put("value", loginContact.value);
                    jsonObject.put("permission", loginContact.permission);
                    jsonObject.put("publicid", loginContact.publicid);
                    jsonObject.put("type", loginContact.type);
                    jsonObject.put("uri", loginContact.uri);
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                }

            }
        }
        return jsonArray;
    }


    /**
     * 构建登录注册的联系方式对象
     *
     * @param key
     * @param values
     * @param type
     * @return
     */
    public static LoginContact bulidLoginContact(String key,
                                                 String values, String type) {
        LoginContact loginContact = new LoginContact();
        loginContact.name = key;
        loginContact.value = values;
        loginContact.value = values;
        loginContact.type = type;
        // Each contact built here gets permission "W", while publicid and uri are left unset.
        loginContact.permission = "W";
        return loginContact;
    }

}
