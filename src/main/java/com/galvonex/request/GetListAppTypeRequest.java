/*
 * Lists the application message types for one group. setParams stores the groupId, and getPureJSON
 * sends it as the only body field. parse builds one AppType from each object in the reply's "list"
 * array.
 */
package com.galvonex.request;

import com.melvenix.android.domain.AppType;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：应用消息类型列表
 */
public class GetListAppTypeRequest extends PureJSONRequest<List<AppType>> {

    public GetListAppTypeRequest(Response.Listener<List<AppType>> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/msgassist/lightAppMessage/listAppType.json"), listener);
    }

    public void setParams(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The groupId stays null until setParams is called.
     */
    private String groupId;

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        return jsonObject.toString();
    }

    @Override
    protected List<AppType> parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws when "list" is absent. The catch reports that as a
            // ParseException instead of an empty list.
            JSONArray appTypeDatas = jsonObject.getJSONArray("list");
            List<AppType> appTypes = new ArrayList<AppType>();
            JSONObject appTypeData;
            AppType appType;
            for (int i = 0; i < appTypeDatas.length(); i++) {
                appTypeData = appTypeDatas.optJSONObject(i);
                // Non-object entries are skipped, so the list may be shorter than the array in the
                // reply.
                if (appTypeData != null) {
                    appType = new AppType(appTypeData);
                    appTypes.add(appType);
                }
            }
            return appTypes;
        } catch (Exception e) {
            // Exceptions from the AppType constructor are wrapped here as well.
            throw new ParseException(e);
        }
    }
}
