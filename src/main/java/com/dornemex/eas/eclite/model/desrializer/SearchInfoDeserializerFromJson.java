/*
 * Two Gson deserializers for search results. The outer one builds SearchInfo from an optional
 * group, message, highlight strings, a match count, a hasMore flag and a messageList. Each
 * messageList entry goes back through the context as a SearchMsgInfo, which the nested static
 * class handles. Message and group objects are likewise passed to whatever deserializers the
 * context has for RecMessageItem and Group. For messages of type 8 or 15, both classes attach the
 * sender's PersonDetail from Cache when one is found. Every key is optional, and absent keys leave
 * the defaults.
 */
package com.dornemex.eas.eclite.model.desrializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.domain.SearchMsgInfo;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchInfoDeserializerFromJson implements JsonDeserializer<SearchInfo> {


    @Override
    public SearchInfo deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {
        SearchInfo searchInfo = new SearchInfo();
        JsonObject jObject = json.getAsJsonObject();/* 先获得JsonObject */

        if (JsonObjectUtils.isValueNotNull(jObject, "group")) {
            // The group is delegated to the context, so a registered Group deserializer such as
            // GroupDeserializerFromJson applies here.
            searchInfo.group = (Group) context.deserialize(jObject.get("group"),
                    Group.class);
        }
        if (JsonObjectUtils.isValueNotNull(jObject, "message")) {
            searchInfo.message = (RecMessageItem) context.deserialize(jObject.get("message"),
                    RecMessageItem.class);

            if (searchInfo.message != null) {
                // Only type 8 and type 15 trigger a lookup by fromUserId. A cache miss leaves
                // person at its default.
                if (searchInfo.message.msgType == 8
                        || searchInfo.message.msgType == 15) {
                    PersonDetail owner = Cache.getPersonDetail(searchInfo.message.fromUserId);
                    if (owner != null) {
                        searchInfo.person = owner;
                    }
                }
            }
        }
        if (JsonObjectUtils.isValueNotNull(jObject, "highlight")) {
            // A new list is created only when the key exists; each element must be a JSON
            // primitive, or getAsString throws.
            searchInfo.highlight = new ArrayList<String>();
            JsonArray ja = jObject.get("highlight").getAsJsonArray();
            for (int i = 0; i < ja.size(); i++) {
                searchInfo.highlight.add(ja.get(i).getAsString());
            }
        }
        if (JsonObjectUtils.isValueNotNull(jObject, "messageNumFound")) {
            searchInfo.messageNumFound = jObject.get("messageNumFound").getAsInt();
        }
        if (JsonObjectUtils.isValueNotNull(jObject, "hasMore")) {
            searchInfo.hasMore = jObject.get("hasMore").getAsBoolean();
        }

        if (JsonObjectUtils.isValueNotNull(jObject, "messageList")) {
            JsonArray ja = jObject.get("messageList").getAsJsonArray();
            if (!ja.isJsonNull()) {
                searchInfo.messageList = new ArrayList<SearchMsgInfo>();
                for (int i = 0; i < ja.size(); i++) {
                    // Null results are skipped, so three entries where one yields null produce a
                    // list of size 2.
                    SearchMsgInfo searchMsgInfo = (SearchMsgInfo) context.deserialize(ja.get(i), SearchMsgInfo.class);
                    if (searchMsgInfo != null) {
                        searchInfo.messageList.add(searchMsgInfo);
                    }
                }
            }
        }
        return searchInfo;
    }

    /**
     * Handles a single list entry with the same message, sender and highlight logic as the outer
     * deserializer, but without counts or a nested list.
     */
    public static class SearchMsgInfoDeserializerFromJson implements JsonDeserializer<SearchMsgInfo> {

        @Override
        public SearchMsgInfo deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) throws JsonParseException {
            SearchMsgInfo searchMsgInfo = new SearchMsgInfo();
            JsonObject jObject = json.getAsJsonObject();/* 先获得JsonObject */

            if (JsonObjectUtils.isValueNotNull(jObject, "message")) {
                searchMsgInfo.message = (RecMessageItem) context.deserialize(jObject.get("message"),
                        RecMessageItem.class);

                if (searchMsgInfo.message != null) {
                    if (searchMsgInfo.message.msgType == 8
                            || searchMsgInfo.message.msgType == 15) {
                        // This is the same Cache lookup as the outer deserializer; a miss leaves
                        // person unset.
                        PersonDetail owner = Cache.getPersonDetail(searchMsgInfo.message.fromUserId);
                        if (owner != null) {
                            searchMsgInfo.person = owner;
                        }
                    }
                }
            }
            if (JsonObjectUtils.isValueNotNull(jObject, "highlight")) {
                searchMsgInfo.highlight = new ArrayList<String>();
                JsonArray ja = jObject.get("highlight").getAsJsonArray();
                for (int i = 0; i < ja.size(); i++) {
                    searchMsgInfo.highlight.add(ja.get(i).getAsString());
                }
            }
            return searchMsgInfo;
        }
    }

}
