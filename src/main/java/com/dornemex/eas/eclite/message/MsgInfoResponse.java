/*
 * Turns the reply's data.param, which is itself a JSON string, into a FileMsgEntity, copying
 * type-specific fields for message types 2 and 8.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.im.entity.FileMsgEntity;

import org.json.JSONObject;

public class MsgInfoResponse extends Response {
	
	/**
	 * Stays null when the body has no data object.
	 */
	public FileMsgEntity msgInfo = null;
	
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject dataObject = bodyJSON.optJSONObject("data");
		if (dataObject != null) {
			// param is parsed from a string; if it is missing, optString returns an empty string,
			// the JSONObject constructor throws, and the exception propagates out of decodeBody.
			JSONObject paramObject = new JSONObject(dataObject.optString("param"));
			FileMsgEntity fileMsgEntity = new FileMsgEntity();
			int msgType = paramObject.optInt("msgType");
			// Type 2 fills only content and effectiveDuration, while type 8 also copies the file
			// details. Any other type still produces an entity, but this code sets none of its
			// fields, msgType included.
			if (2 == msgType ) {
				fileMsgEntity.msgType = msgType;
				fileMsgEntity.content = paramObject.optString("content");
				fileMsgEntity.effectiveDuration = paramObject.optInt("effectiveDuration");
			} else if (8 == msgType) {
				fileMsgEntity.msgType = msgType;
				fileMsgEntity.content = paramObject.optString("content");
				fileMsgEntity.isEncrypted = paramObject.optBoolean("isEncrypted");
				fileMsgEntity.fileId = paramObject.optString("file_id");
				fileMsgEntity.name = paramObject.optString("name");
				fileMsgEntity.effectiveDuration = paramObject.optInt("effectiveDuration");
				fileMsgEntity.uploadDate = paramObject.optString("uploadDate");
				fileMsgEntity.ext = paramObject.optString("ext");
				fileMsgEntity.size = paramObject.optString("size");
			}
			msgInfo = fileMsgEntity;
		}
	}
}
