/*
 * Loads a group's details. The HTTP method comes from the caller, and the parameters are whatever
 * keys were added through addKeyParam. The body is deserialized with Gson using custom
 * deserializers for the group and for its message items.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.desrializer.GroupDeserializerFromJson;
import com.dornemex.eas.eclite.model.desrializer.RecMessageItemDeserializerFromJson;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: 获取群组信息
 */ 
public class GroupInfoRequest extends Request<Group> {

    private static final String InterfaceUrl = "/xuntong/ecLite/convers/v2/groupInfo.action";

    /**
     * Repeated addKeyParam calls with the same key keep only the last value.
     */
    private HashMap<String, String> mParamMap = new HashMap<String, String>();

    public GroupInfoRequest(int method, Response.Listener<Group> listener) {
        super(method, UrlUtils.createDefaultUrl(InterfaceUrl), listener);
    }

    public void addKeyParam(String key, String value) {
        mParamMap.put(key, value);
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live map, not a copy, so keys added after this call are also seen by whoever
        // holds it.
        return mParamMap;
    }

    @Override
    protected Group parse(String result) throws ParseException {

        GsonBuilder gsonBldr = new GsonBuilder();
        // The second adapter applies whenever this Gson instance deserializes a RecMessageItem,
        // alongside the group adapter used for the top level.
        gsonBldr.registerTypeAdapter(Group.class, new GroupDeserializerFromJson());
        gsonBldr.registerTypeAdapter(RecMessageItem.class, new RecMessageItemDeserializerFromJson());
        // A new Gson is built on each parse, and syntax errors surface as Gson's unchecked
        // exceptions rather than ParseException.
        final Gson gson = gsonBldr.create();
        return gson.fromJson(result, Group.class);

    }

}
