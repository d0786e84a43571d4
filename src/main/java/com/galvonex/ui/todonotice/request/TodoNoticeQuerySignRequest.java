/*
 * Request for the mark-check call. It sends the same body as the delete-by-source request, the
 * fixed type plus every id in sourceIdList as an array, in pure-JSON mode to the check endpoint.
 */
package com.galvonex.ui.todonotice.request;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoNoticeQuerySignRequest extends Request {
	private String type="2";
	public List<String> sourceIdList = new ArrayList<>() ;
	@Override
	public Pair[] getParams(){
		return null;
	}
	@Override
	public void genMetaData() {
		setMode(MODE_PURE_JSON);
		// 设置远程地址。
		setTypeAndAction(TYPE_CLOUDOPEN,
				"openapi/client/v1/msgassist/message/mark/check.json");

	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true; //设置为JSon类型的请求
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONArray jsonArray = new JSONArray();
		// An empty list sends an empty sourceIds array rather than leaving the key out.
		for(String sourceId:sourceIdList) {
			jsonArray.put(sourceId);
		}

		JSONObject jsonObject=new JSONObject();
		jsonObject.putOpt("type",type);
		jsonObject.putOpt("sourceIds", jsonArray);
		return jsonObject;
	}
}
