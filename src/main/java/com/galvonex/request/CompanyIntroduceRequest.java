/*
 * Fetches the people who belong to one network id and turns the reply into a list of member
 * records. The caller must set the network id before the request is sent, because getPureJSON
 * reads it to build the body. getHeaders adds a fixed app key and a signature to the base headers,
 * and parse turns the top-level JSON array into CompanyMemberInfo objects.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.response.CompanyMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyIntroduceRequest extends PureJSONRequest<List<CompanyMemberInfo>> {
    private String netWorkId;
    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }



    public CompanyIntroduceRequest(Response.Listener<List<CompanyMemberInfo>> listener) {
        super(UrlUtils.createDefaultUrl("openaccess/user/getPersonsByNetworkId"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        // The signature is fetched from EnvConfig each time headers are built, so the request
        // never keeps its own copy.
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("networkId",netWorkId);
        return jsonObject.toString();
    }

    @Override
    protected boolean handleRawResultData() {

        return super.handleRawResultData();
    }

    @Override
    protected List<CompanyMemberInfo> parse(String result) throws ParseException {
        try {
            // The reply must be a bare JSON array; an object or malformed text fails here and
            // becomes a ParseException. Elements that are not objects give null from optJSONObject
            // and are skipped, so ["x", {...}] yields a one-element list and [] yields an empty
            // list.
            JSONArray data = new JSONArray(result);
            List<CompanyMemberInfo>  companyMemberInfos = new ArrayList<>();
            for(int i=0; i<data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if(item != null){
                    CompanyMemberInfo memberInfo = new CompanyMemberInfo(item);
                    companyMemberInfos.add(memberInfo);
                }
            }
            return companyMemberInfos;

        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
