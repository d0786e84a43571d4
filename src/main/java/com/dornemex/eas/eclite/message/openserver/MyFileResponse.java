/*
 * Collects KdFileInfo entries from a reply whose "data" is either an object holding a "docInfos"
 * array or a bare array. The branch is chosen by whether the text of "data" starts with "{". Each
 * array element becomes one KdFileInfo, appended to KdFileInfos.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFileResponse extends Response{
	public List<KdFileInfo> KdFileInfos=new ArrayList<KdFileInfo>();

	@Override
	protected void decodeBody(JSONObject jso) throws Exception {
		if(jso==null)
			return ;
		JSONArray array;
		// For example, {"data":{"docInfos":[...]}} takes this branch and {"data":[...]} takes the
		// else branch. A missing "data" key makes get throw, and the exception leaves decodeBody
		// through its throws clause.
		if(jso.get("data").toString().startsWith("{")){
			JSONObject jsonObject=json.getJSONObject("data");
			if(jsonObject==null){
				return ;
			}
			array=jsonObject.optJSONArray("docInfos");
			if(array==null){
				return ;
			}
			if(KdFileInfos == null)
			{
				KdFileInfos = new ArrayList<KdFileInfo>();
			}
			for (int i = 0;i<array.length();i++) {
				JSONObject docInfo=array.optJSONObject(i);
				 KdFileInfo fileInfo =new KdFileInfo(docInfo);
				if(fileInfo != null)
				{
					KdFileInfos.add(fileInfo);
				}
			}
		}else{
			array=jso.getJSONArray("data");
			if(array==null){
				return ;
			}
			if(KdFileInfos == null)
			{
				KdFileInfos = new ArrayList<KdFileInfo>();
			}
			for(int i=0;i<array.length();i++){
				JSONObject docInfo=array.optJSONObject(i);
				 KdFileInfo fileInfo =new KdFileInfo(docInfo);
				 if(fileInfo != null)
					{
						KdFileInfos.add(fileInfo);
					}
			}
		}
	}


}
