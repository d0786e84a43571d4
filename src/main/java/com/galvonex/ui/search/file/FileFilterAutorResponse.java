/*
 * Decodes the uploader search reply into FileFilterAutorInfo objects. decode reads the bytes as
 * UTF-8 and lets Gson run the inner deserializer. The deserializer reads success, error and
 * errorCode and maps each data.list element to a FileFilterAutorInfo. decode then copies the list
 * and the status fields onto this instance.
 */
package com.galvonex.ui.search.file;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.desrializer.JsonObjectUtils;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.dornemex.eas.eclite.support.net.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 允许上传文件的人员Response
 */
public class FileFilterAutorResponse extends Response {

	public List<FileFilterAutorInfo> fileFilterAutorInfos = new ArrayList<FileFilterAutorInfo>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
	}

	@Override
	public void decode(byte[] msgBytes) throws Exception {
		// Fails before reading any bytes when the base response is already in an exception state,
		// adding the stored error to the localized prefix.
		if (isException()) {
			throw new MessageException(MelvenixApplication.getContext().getString(R.string.search_response_msg_error) + this.error);
		}

		String msgString = new String(msgBytes, "UTF-8");
		GsonBuilder gsonBldr = new GsonBuilder();
		// The registered adapter makes fromJson build the object through the inner deserializer.
		gsonBldr.registerTypeAdapter(FileFilterAutorResponse.class, new FileFilterAutorFromWebResponseDeserializerFromJson());
		FileFilterAutorResponse glResp = gsonBldr.create().fromJson(msgString, FileFilterAutorResponse.class);

		// Only the list and the status fields are copied, and the list is taken by reference.
		this.fileFilterAutorInfos = glResp.fileFilterAutorInfos;

		this.error = glResp.error;
		this.errorCode = glResp.errorCode;
		this.success = glResp.success;
	}

	@SuppressWarnings("rawtypes")
	public class FileFilterAutorFromWebResponseDeserializerFromJson implements JsonDeserializer<FileFilterAutorResponse> {

		@Override
		public FileFilterAutorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			FileFilterAutorResponse response = new FileFilterAutorResponse();

			JsonObject jObject = json.getAsJsonObject();

			if (JsonObjectUtils.isValueNotNull(jObject, "success")) {
				response.success = jObject.get("success").getAsBoolean();
			}
			if (jObject.has("error") && !jObject.get("error").isJsonNull()) {
				response.error = jObject.get("error").getAsString();
			}
			if (JsonObjectUtils.isValueNotNull(jObject, "errorCode")) {
				response.errorCode = jObject.get("errorCode").getAsInt();
			}
			// A failed reply without error text gets a localized generic message.
			if (!response.success && response.error == null) {
				response.error = MelvenixApplication.getContext().getString(R.string.search_response_error);
			}

			if (JsonObjectUtils.isValueNotNull(jObject, "data")) {
				JsonElement data = jObject.get("data");
				if (!data.isJsonNull()) {
					JsonObject jdata = data.getAsJsonObject();

					// A fresh empty list is set once data is present, so a missing list gives an
					// empty result.
					response.fileFilterAutorInfos = new ArrayList<FileFilterAutorInfo>();
					if (JsonObjectUtils.isValueNotNull(jdata, "list") && !jdata.get("list").isJsonNull()) {
						JsonArray ja = jdata.get("list").getAsJsonArray();
						if (!ja.isJsonNull()) {
							FileFilterAutorInfo fileFilterAutorInfo;
							for (int i = 0; i < ja.size(); i++) {
								// Elements map by the field names senderName, sender and id.
								// Fields absent from the JSON keep their empty-string defaults,
								// and null elements are skipped.
								fileFilterAutorInfo = context.deserialize(ja.get(i), FileFilterAutorInfo.class);
								if (fileFilterAutorInfo != null) {
									response.fileFilterAutorInfos.add(fileFilterAutorInfo);
								}
							}
						}
					}
				}
			}

			return response;
		}
	}

}
