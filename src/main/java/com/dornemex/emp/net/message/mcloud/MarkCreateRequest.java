package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 创建消息Mark
 */
public class MarkCreateRequest extends Request {

    public String messageId;
	public String groupId;
	public String todoId;
	public String appId;
	/**
	 * -1 means unset, and getPureJSON then leaves markType out; any other value, including 0, is
	 * sent.
	 */
	public int markType = -1;  //mark类型


	@Override
    public Pair[] getParams() {
		return null;
	}

	@Override
    public void genMetaData() {
		setMode(MODE_PURE_JSON);
		this.setTypeAndAction(TYPE_CLOUDOPEN, "openapi/client/v1/msgassist/message/mark/create.json");

	}

	@Override
    public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		JSONObject params = new JSONObject();
		// putOpt skips null values, so any id that is not set is simply absent from params.
		params.putOpt("messageId", messageId);
		params.putOpt("groupId", groupId);
		params.putOpt("todoId", todoId);
		params.putOpt("appId", appId);

		json.putOpt("params", params);
		if(markType != -1){
		    json.putOpt("markType", markType);
		}
		return json;
	}


}
