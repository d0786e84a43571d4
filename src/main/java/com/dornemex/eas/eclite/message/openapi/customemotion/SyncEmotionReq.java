/*
 * Builds the request that fetches custom-emoji changes from the get endpoint. The caller sets a
 * last-modified time, and getPureJSON sends it as the only field of the body. genMetaData selects
 * pure-JSON mode, and getParams adds no URL parameters. The same key, lastModifiedTime, appears in
 * the data that SyncEmotionResp decodes.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class SyncEmotionReq extends Request{

    private String mLastModifiedTime;

    public void setLastModifiedTime(String lastModifiedTime) {
        mLastModifiedTime = lastModifiedTime;
    }

    @Override
    public String toString() {
        return "SyncEmotionReq(mLastModifiedTime=" + getLastModifiedTime() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SyncEmotionReq;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SyncEmotionReq)) return false;
        final SyncEmotionReq other = (SyncEmotionReq) o;
        if (!other.canEqual(this)) return false;
        final Object this$mLastModifiedTime = this.getLastModifiedTime();
        final Object other$mLastModifiedTime = other.getLastModifiedTime();
        // Two null times count as equal. Otherwise String.equals decides.
        if (this$mLastModifiedTime == null ? other$mLastModifiedTime != null
                : !this$mLastModifiedTime.equals(other$mLastModifiedTime))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mLastModifiedTime = this.getLastModifiedTime();
        // A null time hashes to 1*59+43 = 102.
        result = result * PRIME + ($mLastModifiedTime == null ? 43 : $mLastModifiedTime.hashCode());
        return result;
    }

    public String getLastModifiedTime() {
        return mLastModifiedTime;
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/msgassist/message/customemoji/get.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();
        // If no time was set, org.json drops the key and the body is an empty object.
        rtn.put("lastModifiedTime", mLastModifiedTime);
        return rtn;
    }
}
