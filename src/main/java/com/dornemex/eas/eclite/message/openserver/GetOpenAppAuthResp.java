/*
 * Decodes the getOpenAppAuth reply with Gson: the text of the data field is mapped onto
 * GetOpenAppAuthRespParams, whose private fields Gson fills by matching their names to JSON keys,
 * and callers read the result through getParams.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GetOpenAppAuthResp extends Response {

    private GetOpenAppAuthRespParams mParams;

    public GetOpenAppAuthRespParams getParams() {
        return mParams;
    }

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        Gson gson = new Gson();
        // When data is absent, optString gives an empty string, for which Gson returns null, so
        // getParams then yields null; a data value that is not a JSON object makes fromJson throw
        // out of decodeBody.
        mParams = gson.fromJson(bodyJson.optString("data"), GetOpenAppAuthRespParams.class);
    }

    public class GetOpenAppAuthRespParams implements Serializable {

        //白名单类型：visible（可见），selectable（可选）
        private String openType;
        //组织id
        private List<String> orgIds;
        //人员id
        private List<String> personIds;
        //是否勾选了弹出白名单调起界面，1：勾选，0：不勾选
        private int auto;

        public String getOpenType() {
            return openType;
        }

        public List<String> getOrgIds() {
            return orgIds;
        }

        public List<String> getPersonIds() {
            return personIds;
        }

        public int getAuto() {
            return auto;
        }
    }
}
