/*
 * Turns a JSON search reply into a list of SearchInfo entries, each wrapping a PersonDetail.
 * decode checks the inherited exception state, then lets Gson parse the text through the inner
 * deserializer. The deserializer builds a fresh response and fills success, error, errorCode,
 * count, hasMore and the list. decode then copies those fields onto this instance. The
 * deserializer is an inner class, so it can set the private fields of the response it creates.
 */
package com.galvonex.ui.search.extperson;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.desrializer.JsonObjectUtils;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.dornemex.eas.eclite.support.net.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchExtPersonWebResponse extends Response {

	public boolean hasMore = false;

	public List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();

	private int count;

	private String updateTime;

	private int unreadTotal;

	/**
	 * The no-arg constructor keeps these defaults, search type 8 and limit 10. decode hands the
	 * current values to the deserializer, which passes them on to the response it builds.
	 */
	private int searchType = 8;

	private int limitCount = 10;

	public SearchExtPersonWebResponse() {
		super();
	}

	public SearchExtPersonWebResponse(int searchType, int limitCount) {
		this.searchType = searchType;
		this.limitCount = limitCount;
	}

	/**
	 * Left empty because parsing goes through decode(String) instead.
	 */
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {}

	public void decode(String result) throws Exception {
		// Fails before parsing when the base response already holds an exception, appending the
		// stored error text to the localized message.
		if (isException()) {
			throw new MessageException(MelvenixApplication.getContext().getString(R.string.search_response_msg_error) + this.error);
		}

		String msgString = result;
		GsonBuilder gsonBldr = new GsonBuilder();
		// Registering the adapter for this class makes fromJson call the inner deserializer
		// instead of mapping fields by reflection.
		gsonBldr.registerTypeAdapter(SearchExtPersonWebResponse.class, new SearchFromWebResponseDeserializerFromJson(this.searchType, this.limitCount));
		SearchExtPersonWebResponse glResp = gsonBldr.create().fromJson(msgString, SearchExtPersonWebResponse.class);

		// The parsed object is a separate instance, so its values are copied here. searchInfos is
		// taken by reference.
		this.count = glResp.count;
		this.updateTime = glResp.updateTime;
		this.unreadTotal = glResp.unreadTotal;
		this.hasMore = glResp.hasMore;
		this.searchInfos = glResp.searchInfos;

		this.error = glResp.error;
		this.errorCode = glResp.errorCode;
		this.success = glResp.success;
	}

	@SuppressWarnings("rawtypes")
	public class SearchFromWebResponseDeserializerFromJson implements JsonDeserializer<SearchExtPersonWebResponse> {

		private int searchType = 8;
		private int limitCount;

		public SearchFromWebResponseDeserializerFromJson(int searchType, int limitCount) {
			this.searchType = searchType;
			this.limitCount = limitCount;
		}

		@Override
		public SearchExtPersonWebResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			SearchExtPersonWebResponse response = new SearchExtPersonWebResponse(searchType, limitCount);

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
			// A reply whose success is false or absent and which has no error string gets a
			// localized generic error, so a failed response still carries text to show.
			if (!response.success && response.error == null) {
				response.error = MelvenixApplication.getContext().getString(R.string.search_response_error);
			}

			if (JsonObjectUtils.isValueNotNull(jObject, "data")) {
				JsonElement data = jObject.get("data");
				if (!data.isJsonNull()) {
					JsonObject jdata = data.getAsJsonObject();

					if (JsonObjectUtils.isValueNotNull(jdata, "count")) {
						response.count = jdata.get("count").getAsInt();
					}
					if (JsonObjectUtils.isValueNotNull(jdata, "hasMore")) {
						response.hasMore = jdata.get("hasMore").getAsBoolean();
					}
					// Replaced with a new empty list whenever data is present, so a reply without
					// list gives an empty result.
					response.searchInfos = new ArrayList<SearchInfo>();
					if (JsonObjectUtils.isValueNotNull(jdata, "list") && !jdata.get("list").isJsonNull()) {
						JsonArray ja = jdata.get("list").getAsJsonArray();
						if (!ja.isJsonNull()) {
							SearchInfo searchInfo;
							for (int i = 0; i < ja.size(); i++) {
								searchInfo = new SearchInfo();

								// Gson's context maps each list element to a PersonDetail, and
								// null results are skipped.
								PersonDetail personDetail = context.deserialize(ja.get(i), PersonDetail.class);
								if (personDetail != null) {
									// 外部人员没有id时用微博用户id拼接
									if (TextUtils.isEmpty(personDetail.id) && !TextUtils.isEmpty(personDetail.wbUserId)) {
										personDetail.id = personDetail.wbUserId + MelvenixConfiguration.OUTER_ENDING;
									}
									searchInfo.person = personDetail;

									if (searchInfo != null) {
										// Every entry built here is tagged with searchType 1,
										// whatever searchType this response was given.
										searchInfo.searchType = 1;
										response.searchInfos.add(searchInfo);
									}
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
