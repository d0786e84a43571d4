/*
 * Parses a reply holding an openId and two lists of enterprise id and name pairs: "companys" fills
 * enterprises and "authstrCompanys" fills enteringPrisesList. There are two ways in. decodeBody
 * fills this instance and lets JSON errors propagate. Static decodeParse builds a fresh instance,
 * never sets openId, and logs JSONException instead of throwing. Both return early when "data" is
 * absent or its string form is blank.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSetPwdResponse extends Response {
    private String openId;
    /**
     * Both lists start empty and are only ever appended to, so decoding twice on one instance
     * duplicates every entry.
     */
    private ArrayList<Enterprise> enterprises = new ArrayList<Enterprise>();
    private ArrayList<Enterprise> enteringPrisesList = new ArrayList<Enterprise>();

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        // The blank test works on the string form of "data", so an empty string value returns
        // early; any other value that is not an object makes getJSONObject throw.
        if (!bodyJSON.has("data") || StringUtils.isBlank(bodyJSON.getString("data"))) {
            return;
        }

        JSONObject obj = bodyJSON.getJSONObject("data");
        this.openId = obj.optString("openId");

        // Only the key's presence is checked here, so a JSON null under "companys" makes
        // getJSONArray throw out of decodeBody.
        if (obj.has("companys")) {
            JSONArray data = obj.getJSONArray("companys");
            for (int i = 0; i < data.length(); i++) {
                Enterprise e = new Enterprise();
                // getJSONObject throws if an element is not an object; a missing id or name
                // becomes an empty string.
                JSONObject o = data.getJSONObject(i);
                e.setId(o.optString("id"));
                e.setName(o.optString("name"));
                this.enterprises.add(e);
            }
        }
        if(obj.has("authstrCompanys") && !obj.isNull("authstrCompanys")){
            JSONArray data = obj.getJSONArray("authstrCompanys");
            if(data != null){
                for(int i = 0 ; i< data.length() ; i++){
                    Enterprise e = new Enterprise();
                    JSONObject o = data.getJSONObject(i);
                    e.setId(o.optString("id"));
                    e.setName(o.optString("name"));
                    this.enteringPrisesList.add(e);
                }
            }
        }
    }

    /**
     * Rebuilds both lists in a new instance but leaves openId null. Only JSONException is caught,
     * so a failure partway through a list returns a response that keeps the entries already added.
     */
    public static OpenSetPwdResponse decodeParse(JSONObject bodyJSON){
        OpenSetPwdResponse response = new OpenSetPwdResponse();

        try {
            if (!bodyJSON.has("data") || StringUtils.isBlank(bodyJSON.getString("data"))) {
                return response;
            }
            JSONObject obj = bodyJSON.getJSONObject("data");
            if(obj.has("companys") && !obj.isNull("companys")){
                JSONArray data = obj.getJSONArray("companys");
                if(data != null){
                    for(int i = 0 ; i< data.length() ; i++){
                        Enterprise e = new Enterprise();
                        JSONObject o = data.getJSONObject(i);
                        e.setId(o.optString("id"));
                        e.setName(o.optString("name"));
                        response.enterprises.add(e);
                    }
                }
            }
            if(obj.has("authstrCompanys") && !obj.isNull("authstrCompanys")){
                JSONArray data = obj.getJSONArray("authstrCompanys");
                if(data != null){
                    for(int i = 0 ; i< data.length() ; i++){
                        Enterprise e = new Enterprise();
                        JSONObject o = data.getJSONObject(i);
                        e.setId(o.optString("id"));
                        e.setName(o.optString("name"));
                        response.enteringPrisesList.add(e);
                    }
                }
            }
        }catch (JSONException e){
            YZJLog.e("OpenSetPwdResponse","OpenSetPwdResponse:"+e.getMessage());
        }

        return response;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public ArrayList<Enterprise> getEnterprises() {
        return enterprises;
    }

    /**
     * Returns the live list filled from "authstrCompanys", not a copy.
     */
    public ArrayList<Enterprise> getEnteringPrises() {
        return enteringPrisesList;
    }

    /**
     * Replaces the list reference, so any later decode appends to the list passed in. Only
     * enterprises has a setter.
     */
    public void setEnterprises(ArrayList<Enterprise> enterprises) {
        this.enterprises = enterprises;
    }

}
