/*
 * Fetches the tag list for external contacts. The request posts an empty JSON object with app key
 * and signature headers. parse maps each object in the response array to an ExtFriendTagInfo and
 * skips entries that are not objects. Any error while parsing, including one from the
 * ExtFriendTagInfo constructor, is rethrown as ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取外部联系人标签列表
 */
public class GetexttagsRequest extends PureJSONRequest<List<ExtFriendTagInfo>> {

    public GetexttagsRequest(Response.Listener<List<ExtFriendTagInfo>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/extcontact/getexttags"), listener);

    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<ExtFriendTagInfo> parse(String result) throws ParseException {
        try {
            JSONArray jsonArray = new JSONArray(result);
            List<ExtFriendTagInfo> tags = new ArrayList<>();
            // An empty array returns an empty list rather than null.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    // optJSONObject returns null for entries that are not objects, such as a
                    // string or a number, and the null check below drops them; [{...}, "x"] gives
                    // one tag.
                    jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        ExtFriendTagInfo tagInfo = new ExtFriendTagInfo(
                                jsonObject);
                        if (tagInfo != null) {
                            tags.add(tagInfo);
                        }
                    }
                }
            }

            return tags;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
