/*
 * Turns the raw bytes of a web search reply into this response object. decode rejects an error
 * state, decodes the bytes as UTF-8, logs the text and builds a Gson instance with adapters for
 * this class, SearchInfo, SearchMsgInfo, Group and RecMessageItem. Gson hands back a second
 * SearchFromWebResponse made by the inner deserializer, and decode copies its totals, paging flag,
 * result list and status fields into this one. The deserializer reads success, error and errorCode
 * from the top level, then count, hasMore and list from the "data" object. It passes each list
 * entry to the SearchInfo adapter and tags it with this request's search type.
 */
package com.dornemex.eas.eclite.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.domain.SearchMsgInfo;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.desrializer.GroupDeserializerFromJson;
import com.dornemex.eas.eclite.model.desrializer.JsonObjectUtils;
import com.dornemex.eas.eclite.model.desrializer.RecMessageItemDeserializerFromJson;
import com.dornemex.eas.eclite.model.desrializer.SearchInfoDeserializerFromJson;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.utils.YZJLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFromWebResponse extends Response
{

	private int count; //数据总条数
	private String updateTime; //服务器字段
	private int unreadTotal; // 功能：首页推送服务器的全局淡色数字
	/**
	 * Stays false when the reply has no data object or no hasMore value.
	 */
	public boolean hasMore = false; //功能：是否有更多
	/**
	 * Starts empty, so callers get an empty list, not null, when the reply carries no data.
	 */
	public List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();
	/**
	 * Replaced by the constructor value, which the deserializer copies onto every parsed
	 * SearchInfo.
	 */
	private int searchType = 8;
	private int limitCount = 0;

	/**
	 * searchType and limitCount must be set here because decode passes them to the deserializer
	 * that builds the parsed copy.
	 */
	public SearchFromWebResponse(int searchType, int limitCount)
	{
		this.searchType = searchType;
		this.limitCount = limitCount;
	}

	/*
	 * @see com.dornemex.eas.eclite.support.net.Response#decode(byte[])
	 */
	@Override
	public void decode(byte[] msgBytes) throws Exception
	{
		// Fails before any parsing, appending the base class error text to a localized prefix.
		if (isException())
		{
			throw new MessageException(AndroidUtils.s(R.string.search_response_msg_error) + error);
		}

		String msgString = new String(msgBytes, "UTF-8");
		YZJLog.i("HttpRemoter", "返回消息(" + this.getClass().getSimpleName() + "):" + msgString);

		GsonBuilder gsonBldr = new GsonBuilder();
		// The deserializer gets this instance's searchType and limitCount, because Gson builds the
		// result through it rather than through this object.
		gsonBldr.registerTypeAdapter(SearchFromWebResponse.class, new SearchFromWebResponseDeserializerFromJson(
				searchType, limitCount));
		gsonBldr.registerTypeAdapter(SearchInfo.class, new SearchInfoDeserializerFromJson());
		gsonBldr.registerTypeAdapter(SearchMsgInfo.class,
				new SearchInfoDeserializerFromJson.SearchMsgInfoDeserializerFromJson());
		gsonBldr.registerTypeAdapter(Group.class, new GroupDeserializerFromJson());

		gsonBldr.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializerFromJson());
		Gson gson = gsonBldr.create();
		// Gson calls the adapter registered above for this class, so glResp is a new object and
		// not this instance.
		SearchFromWebResponse glResp = gson.fromJson(msgString, SearchFromWebResponse.class);

		this.count = glResp.count;
		this.updateTime = glResp.updateTime;
		this.unreadTotal = glResp.unreadTotal;
		this.hasMore = glResp.hasMore;
		this.searchInfos = glResp.searchInfos;

		// Status fields are copied as well, so callers check success and error on this object
		// after decode returns.
		this.error = glResp.error;
		this.errorCode = glResp.errorCode;
		this.success = glResp.success;

	}

	/*
	 * @see com.dornemex.eas.eclite.support.net.Response#decodeBody(org.json.JSONObject)
	 */
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception
	{
	}

	/**
	 * An inner class, so it is created from an existing response and carries that response's
	 * search parameters into the new one it builds.
	 */
	public class SearchFromWebResponseDeserializerFromJson implements JsonDeserializer<SearchFromWebResponse>
	{
		private int searchType = 8;
		private int limitCount = 0;

		public SearchFromWebResponseDeserializerFromJson(int searchType, int limitCount)
		{
			this.searchType = searchType;
			this.limitCount = limitCount;
		}

		@Override
		public SearchFromWebResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
				throws JsonParseException
		{
			// A fresh object gets the parsed values, and decode then copies them back onto the
			// outer instance.
			SearchFromWebResponse response = new SearchFromWebResponse(searchType, limitCount);

			SearchInfo searchInfo;
			JsonObject jdata;

			JsonObject jObject = json.getAsJsonObject();
			if (JsonObjectUtils.isValueNotNull(jObject, "success"))
			{
				response.success = jObject.get("success").getAsBoolean();
			}

			// 获取错误信息
			if (jObject.has("error"))
			{
				if (!jObject.get("error").isJsonNull())
				{
					response.error = jObject.get("error").getAsString();
				}
			}
			if (JsonObjectUtils.isValueNotNull(jObject, "errorCode"))
				response.errorCode = jObject.get("errorCode").getAsInt();
			// A failed reply with no error text gets a localized default message, so callers have
			// text to show.
			if (!response.success && response.error == null)
			{
				response.error = AndroidUtils.s(R.string.ext_265);
			}

			// Totals and results are read only from the nested "data" object; without it, count
			// stays 0 and the list stays empty.
			if (JsonObjectUtils.isValueNotNull(jObject, "data"))
			{
				JsonElement data = jObject.get("data");

				if (!data.isJsonNull())
				{
					jdata = data.getAsJsonObject();
					if (JsonObjectUtils.isValueNotNull(jdata, "count"))
					{
						response.count = jdata.get("count").getAsInt();
					}
					if (JsonObjectUtils.isValueNotNull(jdata, "hasMore"))
					{
						response.hasMore = jdata.get("hasMore").getAsBoolean();
					}

					// Reset here so the list holds only this reply's entries, even when "list" is
					// missing.
					response.searchInfos = new ArrayList<SearchInfo>();

					if (JsonObjectUtils.isValueNotNull(jdata, "list") && !jdata.get("list").isJsonNull())
					{
						JsonArray ja = jdata.get("list").getAsJsonArray();
						if (!ja.isJsonNull())
						{
							for (int i = 0; i < ja.size(); i++)
							{
								// Goes through the SearchInfo adapter registered in decode.
								searchInfo = context.deserialize(ja.get(i), SearchInfo.class);

								// Entries the adapter returns as null are skipped, so the list can
								// be shorter than the JSON array.
								if (searchInfo != null)
								{
									// For example, with searchType 8 every kept result gets
									// searchType 8, whatever the server sent.
									searchInfo.searchType = searchType;
									response.searchInfos.add(searchInfo);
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
