/*
 * Decodes the reply to the app search. When "data" holds an object, it fills a SearchAppParams
 * with hasMore, count and a list of PortalModel entries parsed from "list". When "data" is absent,
 * JSON null or an empty string, getSearchAppParams stays null, so callers must check for null.
 * SearchAppListItem is a separate holder of per-app search fields, which this response does not
 * fill.
 */
package com.dornemex.eas.eclite.message.openserver.search;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAppResponse  extends Response {

    private SearchAppParams mSearchAppParams;

    public SearchAppParams getSearchAppParams() {
        // Null until decodeBody has found a non-empty "data" value.
        return mSearchAppParams;
    }

    protected void decodeBody(JSONObject bodyjson) throws Exception {
        // isNull covers both a missing key and an explicit JSON null, and the length check catches
        // "data": "".
        if (bodyjson.isNull("data") || bodyjson.optString("data").length() == 0) {
            return;
        } else {
            JSONObject obj = bodyjson.optJSONObject("data");
            mSearchAppParams = new SearchAppParams();
            mSearchAppParams.hasMore = obj.optBoolean("hasMore");
            // optBoolean and optInt give false and 0 when the field is missing or cannot be
            // converted.
            mSearchAppParams.count = obj.optInt("count");
            JSONArray listJson = obj.optJSONArray("list");
            // The list is created before the loop, so once params exist, getList returns an empty
            // list rather than null when "list" is absent.
            List<PortalModel> list = new ArrayList< PortalModel>();

            mSearchAppParams.list = list;


            if (listJson != null) {
                for (int i = 0 ;i<listJson.length() ;i++) {
                    // getJSONObject throws a JSONException for a non-object entry, which ends
                    // decodeBody with that exception.
                    JSONObject listItem = listJson.getJSONObject(i);

                    PortalModel portalModel = PortalModel.parse(listItem);
                    if (null != portalModel) {
                        mSearchAppParams.list.add(portalModel);
                    }
                }
            }

        }
    }


    /**
     * Holds the decoded search page; its private fields are written directly by the enclosing
     * response class, since nested classes share access.
     */
    public static class SearchAppParams {
        private boolean hasMore;
        /**
         * Taken from the server's "count" field, not from the size of the list.
         */
        private int count;
        private List<PortalModel> list;

        public boolean isHasMore() {
            return hasMore;
        }

        public int getCount() {
            return count;
        }


        public List<PortalModel> getList() {
            return list;
        }
    }

    /**
     * A holder of per-app search fields whose only mutator is setReqStatus; every other field
     * keeps its Java default unless assigned elsewhere.
     */
    public static class SearchAppListItem {
        /**
         * Starts at 0 and is the only field that can be changed after construction.
         */
        private int reqStatus = 0;
        private long appClientId;
        private int appId;
        private String appName;
        private String appLogo;
        private String appDesc;
        private String downloadURL;
        private String detailURL;
        private int appType;
        private String appClientSchema;
        private String appClientVersion;
        private String webUrl;
        private String packageName;
        private String pid;
        private String versionUpdateTime;
        private int appActionMode;
        private int seq;
        private boolean deleted;
        private int authType;
        private String[] tags;
        private int fisFree;

        private int fIsBout;
        private String[] highlight;

        public long getAppClientId() {
            return appClientId;
        }

        public int getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppLogo() {
            return appLogo;
        }

        public String getAppDesc() {
            return appDesc;
        }

        public String getDownloadURL() {
            return downloadURL;
        }

        public String getDetailURL() {
            return detailURL;
        }

        public int getAppType() {
            return appType;
        }

        public String getAppClientSchema() {
            return appClientSchema;
        }

        public String getAppClientVersion() {
            return appClientVersion;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPid() {
            return pid;
        }

        public String getVersionUpdateTime() {
            return versionUpdateTime;
        }

        public int getAppActionMode() {
            return appActionMode;
        }

        public int getSeq() {
            return seq;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public int getAuthType() {
            return authType;
        }

        /**
         * Returns the array itself, so changes a caller makes to it change this item.
         */
        public String[] getTags() {
            return tags;
        }

        public int getFisFree() {
            return fisFree;
        }

        public int getFIsBout() {
            return fIsBout;
        }

        /**
         * Also returns the internal array without copying it.
         */
        public String[] getHighlight() {
            return highlight;
        }

        /**
         * Lets callers mark a per-item request state; nothing in this class reads it apart from
         * getReqStatus.
         */
        public void setReqStatus(int reqStatus) {
            this.reqStatus = reqStatus;
        }

        public int getReqStatus() {
            return reqStatus;
        }

    }
}
