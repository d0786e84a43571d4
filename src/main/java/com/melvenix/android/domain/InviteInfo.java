/*
 * Invite link details read from a JSON object, with missing keys giving "" or false.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

public class InviteInfo {
	
	public String url = null;
    public String timeline = null;
    public String title = null;
    public String description = null;
    public int errorCode = 0;
    public boolean isExistAcc = false;
    
    public InviteInfo()
    {
    	
    }
	
	/**
	 * json must not be null, or the first optString call throws NullPointerException.
	 */
	public InviteInfo(JSONObject json) 
	{
		url = json.optString("url");
		timeline = json.optString("timeline");
		title = json.optString("title");
		description = json.optString("description");
		isExistAcc = json.optBoolean("isExistAcc");
		
		// The code follows isExistAcc: true gives 5018 and false gives 5019. The no-arg
		// constructor leaves it at 0.
		if(isExistAcc)
		{
			errorCode = 5018;
		}
		else
		{
			errorCode = 5019;
		}
	}
}
