/*
 * Loads apps grouped by category. It sends an empty JSON object with app key and EnvConfig
 * signature headers. The reply array is parsed into one AppCategoryEntity per category, each
 * carrying its tag fields and its own list of PortalModel apps.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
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

public class SearchAppListByCategoryRequest extends PureJSONRequest<List<AppCategoryEntity>> {

    public SearchAppListByCategoryRequest(Response.Listener<List<AppCategoryEntity>> listener) {
        super(UrlUtils.createDefaultUrl("/openaccess/lightapp/queryAppListWithCategory"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Extends the base headers, keeping any the base request set.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // No filter is sent; the body is always "{}".
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected List<AppCategoryEntity> parse(String result) throws ParseException {
        try {
            JSONArray data = new JSONArray(result);
            List<AppCategoryEntity> list = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // Missing keys fall back to defaults: "" for the strings and 0 for tagId.
                String tagName = jsonObject.optString("tagName");
                int tagId = jsonObject.optInt("tagId");
                String brandId = jsonObject.optString("brandId");
                String key = jsonObject.optString("key");
                // A category without "appList" still produces an entity, with an empty list rather
                // than null.
                List<PortalModel> portalModelList = new ArrayList<>();
                JSONArray appList = jsonObject.optJSONArray("appList");
                if (appList != null) {
                    for (int j = 0; j < appList.length(); j++) {
                        // Entries of appList that are not JSON objects are skipped, so ["x",
                        // {...}] contributes one app.
                        if (appList.optJSONObject(j) == null) {
                            continue;
                        }
                        portalModelList.add(PortalModel.parse(appList.optJSONObject(j)));
                    }
                }
                AppCategoryEntity appCategoryWrapper = new AppCategoryEntity();
                appCategoryWrapper.setTagName(tagName);
                appCategoryWrapper.setTagId(tagId);
                appCategoryWrapper.setBrandId(brandId);
                appCategoryWrapper.setKey(key);
                appCategoryWrapper.setAppList(portalModelList);
                // Categories keep the reply's order; a failure anywhere discards the whole list
                // through the ParseException below.
                list.add(appCategoryWrapper);
            }

            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
