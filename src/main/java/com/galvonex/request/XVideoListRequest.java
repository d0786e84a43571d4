/*
 * Posts an empty JSON object to a caller-given URL, then uses Gson to turn the reply, a JSON
 * array, into a list of XVideoGroup.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.vvoip.video.bean.XVideoGroup;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 直播房间列表（如我收到的邀请 user/invitations），url 由调用方给出。data: [XVideoGroup]
 */
public class XVideoListRequest extends PureJSONRequest<List<XVideoGroup>> {

    public XVideoListRequest(String url, Response.Listener<List<XVideoGroup>> listener) {
        super(url, listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected List<XVideoGroup> parse(String result) throws ParseException {
        try {
            // The anonymous TypeToken keeps the generic element type at runtime; Gson returns null
            // for an empty reply, and mismatched JSON becomes a ParseException.
            return new Gson().fromJson(result, new TypeToken<List<XVideoGroup>>() {
            }.getType());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
