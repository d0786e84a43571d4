/*
 * Fetches full profiles for a set of person ids. setParams supplies a token and the ids as JSON
 * array text, which getPureJSON parses into a real array inside the body. The reply array is then
 * turned into PersonInfo objects in order.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.config.EnvConfig;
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
 * 按 id 获取人员的完整资料（联系方式、部门、兼职等）。data: [PersonInfo]
 */
public class GetPersonInfoRequest extends PureJSONRequest<List<PersonInfo>> {

    /**
     * Sent as the body's token field; a null value leaves the key out.
     */
    private String token;
    /**
     * Kept as text and parsed only when the body is built, so malformed text surfaces then as a
     * JSONException, not in setParams.
     */
    private String ids;

    public GetPersonInfoRequest(Response.Listener<List<PersonInfo>> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/contacts/getPersonInfoById"), listener);
    }

    /**
     * @param ids 人员 id 的 JSON 数组文本
     */
    public void setParams(String token, String ids) {
        this.token = token;
        this.ids = ids;
    }

    /**
     * Adds the app key and the EnvConfig signature to the base headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "YOUR_APP_KEY");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token", token);
        // Parsing here sends ids as a nested array: the text ["a","b"] becomes {"ids":["a","b"]}
        // instead of one quoted string.
        jsonObject.put("ids", new JSONArray(ids));
        return jsonObject.toString();
    }

    @Override
    protected List<PersonInfo> parse(String result) throws ParseException {
        try {
            List<PersonInfo> list = new ArrayList<>();
            // The reply must be a bare array. An object or empty text throws here and is wrapped
            // as ParseException.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                // Each element must be an object; a single bad element fails the whole list.
                list.add(new PersonInfo(array.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
