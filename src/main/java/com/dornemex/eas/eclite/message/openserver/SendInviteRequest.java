/*
 * Builds the invite request body from phone-to-name pairs, external contact ids, the registration
 * source and an optional group id. Each part is added only when it is present, except regSource
 * and inviteFrom, which are always written.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendInviteRequest extends RequsetWithAppkeyAndSignature {
	public List<String> extids; // 企业通讯录id列表
	public Map<String, String> phoneAndNames; // key为电话，value为名字
	public String resource; // 注册来源
	public String groupid;// 群聊邀请时填写，否则为空
	public String inviteFrom;
	
	public String invitetype;

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPENServer,"openaccess/extcontact/sendinvite");
	}

	@Override
	public boolean isPureJSONRequestMode() {
		return true;
	}

	@Override
	public JSONObject getPureJSON() throws Exception {
		JSONObject json = new JSONObject();
		if (phoneAndNames != null && !phoneAndNames.isEmpty()) {
			String p = "";
			try {
				Gson gson = new Gson();
				// phones holds the map serialized to a JSON string rather than a nested object,
				// and if serialization throws, phones is left out.
				p = gson.toJson(phoneAndNames, new HashMap<String, String>().getClass()); // 序列化
				json.put("phones", p);
			} catch (Exception e) {
			}
		}
		json.put("regSource", resource);
		// 非空的 extids 以逗号拼接后传递
		if (extids != null) {
			StringBuilder sb = new StringBuilder();
			for (String e : extids) {
				if (!TextUtils.isEmpty(e)) {
					sb.append(e).append(",");
				}
			}
			if (sb.length() > 0) {
				// This strips the trailing comma, so ids ["a", "", "b"] yield "a,b", and a list of
				// only empty ids adds no extids key.
				String eids = sb.substring(0, sb.length() - 1);
				json.put("extids", eids);
			}
		}
		// 群聊邀请
		if(!StringUtils.isStickBlank(groupid)){
			// A group invite also sends an empty invitetype alongside groupid.
			json.put("groupid", groupid);
			json.put("invitetype", "");
		}
		// The value is always the literal Android.
		json.put("inviteFrom","Android");
		return json;
	}

}
