/*
 * Builds a pure-JSON request for the app search action "huntApp". The setters store eid, key, page
 * and count, and getPureJSON copies all four into the body. equals and hashCode compare those same
 * four fields, so two requests with the same search terms count as equal.
 */
package com.dornemex.eas.eclite.message.openserver.search;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class SearchAppRequest extends Request {
    private String mEid;
    private String mKey;
    private int mPage;
    private int mCount;

    public void setCount(int count) {
        mCount = count;
    }

    public void setEid(String eid) {
        mEid = eid;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public SearchAppRequest() {
        super();
    }

    @Override
    public Pair[] getParams() {
        // Returns no pairs because every parameter goes in the JSON body.
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openaccess/lightapp/huntApp");
    }

    @Override
    public boolean isPureJSONRequestMode() {
       // Forces pure-JSON mode no matter what the base class would decide.
       return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        // An unset page or count is sent as 0, and org.json's put drops a key whose value is a
        // null String.
        JSONObject bodyJson = new JSONObject();
        bodyJson.put("eid", mEid);
        bodyJson.put("key", mKey);
        bodyJson.put("page", mPage);
        bodyJson.put("count", mCount);
        return bodyJson;
    }

    /**
     * equals calls canEqual on the other object, so a subclass that overrides canEqual will not
     * compare equal to a plain instance.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SearchAppRequest;
    }

    /**
     * Compares only the four search fields; state held by the base Request takes no part in the
     * comparison.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SearchAppRequest)) return false;
        SearchAppRequest other = (SearchAppRequest) o;
        if (!other.canEqual(this)) return false;
        Object this$mEid = this.mEid;
        Object other$mEid = other.mEid;
        if (this$mEid == null ? other$mEid != null : !((String)this$mEid).equals(other$mEid)) return false;
        Object this$mKey = this.mKey;
        Object other$mKey = other.mKey;
        if (this$mKey == null ? other$mKey != null : !((String)this$mKey).equals(other$mKey)) return false;
        if (this.mPage != other.mPage) return false;
        if (this.mCount != other.mCount) return false;
        return true;
    }

    /**
     * Uses 59 as the multiplier and 43 for null strings. With both strings null and page and count
     * at 0, the result goes 1, 102, 6061, 357599, 21098341.
     */
    public int hashCode() {
        int result = 1;
        Object $mEid = this.mEid;
        result = result * 59 + ($mEid == null ? 43 : $mEid.hashCode());
        Object $mKey = this.mKey;
        result = result * 59 + ($mKey == null ? 43 : $mKey.hashCode());
        result = result * 59 + this.mPage;
        result = result * 59 + this.mCount;
        return result;
    }
}
