/*
 * Decodes a UTF-8 JSON search reply into this response object. decode first throws if the base
 * response already reports an exception, then builds a Gson that parses this class with the inner
 * deserializer and nested types with their own adapters. It parses a fresh instance and copies its
 * fields into this one. The inner deserializer reads success, error and errorCode, then count,
 * hasMore and list from data, and stamps every list entry with the searchType given at
 * construction.
 */
package com.galvonex.ui.search.file;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索服务端返回消息
 *
 */
public class SearchFileFromWebResponse extends Response {

    /**
     * Taken from data.count when present; otherwise it keeps the value of the parsed instance's
     * field, which is 0.
     */
    private int count;
    private String updateTime;
    private int unreadTotal;
    public boolean hasMore = false;
    public List<SearchInfo> searchInfos = new ArrayList<SearchInfo>();
    /**
     * Handed to the deserializer and written onto every parsed SearchInfo, so list entries carry
     * the caller's type rather than anything in the JSON.
     */
    private int searchType = 8;
    private int limitCount = 0;

    public SearchFileFromWebResponse(int searchType, int limitCount) {
        this.searchType = searchType;
        this.limitCount = limitCount;
    }

    /**
     * Must be called on an instance built with the wanted searchType and limitCount, because the
     * deserializer registered below receives exactly those two values.
     */
    @Override
    public void decode(byte[] msgBytes) throws Exception {

        // A response already flagged as an exception is not parsed; the localized message is
        // prefixed to the stored error text.
        if (isException()) {
            throw new MessageException(MelvenixApplication.getContext().getString(R.string.search_response_msg_error) + error);
        }

        String msgString = new String(msgBytes, "UTF-8");

        GsonBuilder gsonBldr = new GsonBuilder();
        // Registering an adapter for this very class makes fromJson go through the custom reader
        // below instead of mapping JSON keys onto fields by reflection.
        gsonBldr.registerTypeAdapter(SearchFileFromWebResponse.class, new SearchFromWebResponseDeserializerFromJson(searchType, limitCount));
        gsonBldr.registerTypeAdapter(SearchInfo.class, new SearchInfoDeserializerFromJson());
        gsonBldr.registerTypeAdapter(SearchMsgInfo.class, new SearchInfoDeserializerFromJson.SearchMsgInfoDeserializerFromJson());
        gsonBldr.registerTypeAdapter(Group.class, new GroupDeserializerFromJson());
        gsonBldr.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializerFromJson());
        Gson gson = gsonBldr.create();
        // gson.fromJson returns a separate object, so the results are copied field by field into
        // this instance, which callers keep referencing.
        SearchFileFromWebResponse glResp = gson.fromJson(msgString, SearchFileFromWebResponse.class);

        count = glResp.count;
        updateTime = glResp.updateTime;
        unreadTotal = glResp.unreadTotal;
        hasMore = glResp.hasMore;
        searchInfos = glResp.searchInfos;

        error = glResp.error;
        errorCode = glResp.errorCode;
        success = glResp.success;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {

    }

    /**
     * Gson calls deserialize once per top-level response, and deserialize builds a new response
     * object rather than filling this outer one.
     */
    public class SearchFromWebResponseDeserializerFromJson implements JsonDeserializer<SearchFileFromWebResponse> {

        private int searchType = 8;
        private int limitCount = 0;

        public SearchFromWebResponseDeserializerFromJson(int searchType, int limitCount) {
            this.searchType = searchType;
            this.limitCount = limitCount;
        }

        @Override
        public SearchFileFromWebResponse deserialize(JsonElement json, Type typeOfT,
                                                     JsonDeserializationContext context) throws JsonParseException {

            SearchFileFromWebResponse response = new SearchFileFromWebResponse(searchType, limitCount);

            JsonObject jObject = json.getAsJsonObject();
            // Each key is read only when it is present and non-null, so a missing key leaves that
            // field at the new object's default.
            if (JsonObjectUtils.isValueNotNull(jObject, "success")) {
                response.success = jObject.get("success").getAsBoolean();
            }

            if (jObject.has("error") && !jObject.get("error").isJsonNull()) {
                response.error = jObject.get("error").getAsString();
            }

            if (JsonObjectUtils.isValueNotNull(jObject, "errorCode")) {
                response.errorCode = jObject.get("errorCode").getAsInt();
            }

            // A failed reply with no error text gets a localized fallback, so callers can always
            // show a message when success is false.
            if (!response.success && (response.error == null)) {
                response.error = MelvenixApplication.getContext().getString(R.string.search_response_error);
            }

            // A data value that is present but not an object makes getAsJsonObject throw an
            // IllegalStateException.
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

                    // Whenever data is present, the list starts empty, so a data object without
                    // list yields an empty list rather than null.
                    response.searchInfos = new ArrayList<SearchInfo>();
                    if (JsonObjectUtils.isValueNotNull(jdata, "list") && !jdata.get("list").isJsonNull()) {
                        JsonArray ja = jdata.get("list").getAsJsonArray();
                        if (!ja.isJsonNull()) {
                            for (int i = 0; i < ja.size(); i++) {
                                // Going through context applies the registered SearchInfo adapter;
                                // null results are skipped, so the list can be shorter than the
                                // JSON array.
                                SearchInfo searchInfo = context.deserialize(ja.get(i), SearchInfo.class);
                                if (searchInfo != null) {
                                    // Example: with a searchType of 4, every entry gets searchType
                                    // 4, and that is the value the click listener and view holder
                                    // test for.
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
