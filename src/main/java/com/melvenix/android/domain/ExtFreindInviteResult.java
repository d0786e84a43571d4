/*
 * Parses the server's result for each external-friend invite. Every field is read with opt calls,
 * so missing keys give false, "" or a null personInfo instead of throwing.
 */
package com.melvenix.android.domain;

import com.dornemex.eas.eclite.model.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtFreindInviteResult
{
    public boolean success;
    /**邀请的账号*/
    public String account;
    
    public String extId;
    public String errorMsg;
    
    /**存在此手机号用户的详细信息*/
    public PersonInfo personInfo;
    
    /**
     * A null jsonObj leaves every field at its default: false for success, null for the others.
     */
    public ExtFreindInviteResult(JSONObject jsonObj)
    {
        
        if (jsonObj != null)
        {
            success = jsonObj.optBoolean("success");
            account = jsonObj.optString("account");
            errorMsg = jsonObj.optString("errorMsg");
            extId = jsonObj.optString("extId");
            
            JSONObject jsonPerson = jsonObj.optJSONObject("person");
            if (jsonPerson != null)
            {
                personInfo = new PersonInfo(jsonPerson);
            }
            else
            {
                personInfo = null;
            }
        }
    }
    
    /**
     * Returns null, not an empty list, for a null or empty array. An element that is not an object
     * makes optJSONObject return null, and that element becomes an entry with every field at its
     * default.
     */
    public static List<ExtFreindInviteResult> getExtFriendInviteResults(JSONArray jsonArray)
    {
        List<ExtFreindInviteResult> list = null;
        if (jsonArray != null && jsonArray.length() > 0)
        {
            list = new ArrayList<ExtFreindInviteResult>();
            
            for (int i = 0; i < jsonArray.length(); i++)
            {
                ExtFreindInviteResult ExtFriendInvite = new ExtFreindInviteResult(jsonArray.optJSONObject(i));
                if (ExtFriendInvite != null)
                {
                    list.add(ExtFriendInvite);
                }
            }
        }
        return list;
    }
}
