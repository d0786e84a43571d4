/*
 * Decodes the getOrgs reply: each object in the data array becomes an OrgDetail holding its id,
 * orgInfoId and name, collected in order into a list that callers read through getOrgDetailList.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrgDetailResponse extends Response {
    /**
     * The list is created once per response and decodeBody only appends, so each decode adds
     * entries rather than replacing them.
     */
    private List<OrgDetail> mOrgDetailList = new ArrayList<>();

    public List<OrgDetail> getOrgDetailList() {
        return mOrgDetailList;
    }

    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        // A missing or non-array data field leaves the list empty rather than failing.
        JSONArray array = bodyJson.optJSONArray("data");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                OrgDetail orgDetail = new OrgDetail();
                // getJSONObject throws if an element is not an object, which aborts decoding with
                // the entries added so far kept.
                JSONObject jsonObjectPer = array.getJSONObject(i);
                // optString returns an empty string, not null, for a missing key, so OrgDetail
                // fields are never null after decoding.
                String id = jsonObjectPer.optString("id");
                String orgInfoId = jsonObjectPer.optString("orgInfoId");
                String name = jsonObjectPer.optString("name");
                orgDetail.setId(id);
                orgDetail.setName(name);
                orgDetail.setOrgInfoId(orgInfoId);
                mOrgDetailList.add(orgDetail);
            }
        }
    }

    @EqualsAndHashCode
    @ToString
    public class OrgDetail {
        private String mId;
        private String mOrgInfoId;
        private String mName;

        public void setId(String id) {
            mId = id;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setOrgInfoId(String orgInfoId) {
            mOrgInfoId = orgInfoId;
        }

        public String getId() {
            return mId;
        }

        public String getOrgInfoId() {
            return mOrgInfoId;
        }

        public String getName() {
            return mName;
        }
    }
}
