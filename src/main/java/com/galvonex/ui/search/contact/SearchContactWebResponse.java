/*
 * Parses a contact-search reply with Gson. decode registers a custom deserializer for this same
 * class, parses the string into a new instance and copies its fields into this one. The
 * deserializer reads success, error and errorCode from the top level, and count, hasMore and list
 * from the data object. Each list entry becomes a PersonDetail wrapped in a SearchInfo.
 */
package com.galvonex.ui.search.contact;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.desrializer.JsonObjectUtils;
import com.dornemex.eas.eclite.support.net.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchContactWebResponse extends Response {

	/**
	 * False unless the reply's data object sets hasMore.
	 */
	public boolean hasMore = false;

	public List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();

	/**
	 * 8 and 0 stay in place when the no-argument constructor is used, as
	 * SearchContactWebRequest.parse does; they are only handed on to the deserializer.
	 */
	private int searchType = 8;
	private int limitCount = 0;

	public SearchContactWebResponse(int type, int _limitCount) {
		this.searchType = type;
		this.limitCount = _limitCount;
	}

	public SearchContactWebResponse() {
	}

	public void decode(String result) throws Exception {

		String msgString = result;
		GsonBuilder gsonBldr = new GsonBuilder();
		gsonBldr.registerTypeAdapter(SearchContactWebResponse.class,
				new SearchFromWebResponseDeserializerFromJson(searchType,
						limitCount));
		Gson gson = gsonBldr.create();
		SearchContactWebResponse glResp = gson.fromJson(msgString,
				SearchContactWebResponse.class);

		// Gson returns a separate object, so its fields are copied into this instance, which is
		// the one callers hold.
		count = glResp.count;
		updateTime = glResp.updateTime;
		unreadTotal = glResp.unreadTotal;
		hasMore = glResp.hasMore;
		searchInfos = glResp.searchInfos;

		error = glResp.error;
		errorCode = glResp.errorCode;
		success = glResp.success;

	}

	private int count;
	private String updateTime;
	private int unreadTotal;

	/**
	 * Decoding goes through Gson in decode, and this JSONObject hook does nothing here.
	 */
	@Override
	protected void decodeBody(JSONObject paramJSONObject) throws Exception {

	}

	/**
	 * An inner, non-static class, so each instance needs an enclosing response, which decode
	 * supplies.
	 */
	public class SearchFromWebResponseDeserializerFromJson implements
			JsonDeserializer<SearchContactWebResponse> {

		private int searchType = 8;
		private int limitCount = 0;

		public SearchFromWebResponseDeserializerFromJson(int type,
				int _limitCount) {
			this.searchType = type;
			this.limitCount = _limitCount;
		}

		@Override
		public SearchContactWebResponse deserialize(JsonElement json,
				Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException {
			SearchContactWebResponse response = new SearchContactWebResponse(
					searchType, limitCount);
			final JsonObject jObject = json.getAsJsonObject();

			if (JsonObjectUtils.isValueNotNull(jObject, "success")) {
				response.success = jObject.get("success").getAsBoolean();
			}

			if (jObject.has("error") && !jObject.get("error").isJsonNull()) {
				response.error = jObject.get("error").getAsString();
			}

			if (JsonObjectUtils.isValueNotNull(jObject, "errorCode")) {
				response.errorCode = jObject.get("errorCode").getAsInt();
			}

			// A reported failure with no error text gets a generic localized message from the
			// app's resources.
			if (response.success == false && response.error == null) {
				response.error = MelvenixApplication.getContext().getString(
						R.string.search_response_error);
			}

			if (JsonObjectUtils.isValueNotNull(jObject, "data")) {

				JsonElement data = jObject.get("data");
				// If data is JSON null, only the top-level fields are set, and searchInfos stays
				// the empty list from its initializer.
				if (data.isJsonNull()) {
					return response;
				}
				// data must be a JSON object; anything else makes getAsJsonObject throw, and parse
				// turns that into a ParseException.
				JsonObject jdata = data.getAsJsonObject();

				if (JsonObjectUtils.isValueNotNull(jdata, "count")) {
					response.count = jdata.get("count").getAsInt();
				}

				if (JsonObjectUtils.isValueNotNull(jdata, "hasMore")) {
					response.hasMore = jdata.get("hasMore").getAsBoolean();
				}

				// The list is replaced before the entries are read, so a data object without a
				// list yields an empty list rather than null.
				response.searchInfos = new ArrayList<SearchInfo>();

				if (JsonObjectUtils.isValueNotNull(jdata, "list")
						&& !jdata.get("list").isJsonNull()) {
					JsonArray ja = jdata.get("list").getAsJsonArray();
					if (ja.isJsonNull()) {
						return response;
					}

					for (int i = 0; i < ja.size(); i++) {

						SearchInfo searchInfo = new SearchInfo();
						// Each entry is deserialized through the context as a PersonDetail and
						// tagged searchType 0, whatever type the constructor received.
						PersonDetail personDetail = context.deserialize(
								ja.get(i), PersonDetail.class);
						searchInfo.person=personDetail;
						if (searchInfo != null) {
							searchInfo.searchType = 0;
							response.searchInfos.add(searchInfo);
						}
					}
				}
			}
			return response;
		}
	}

}
