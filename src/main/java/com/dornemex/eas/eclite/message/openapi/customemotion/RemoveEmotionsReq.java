/*
 * Builds the request that removes several custom emojis at once through the removeAll endpoint.
 * Callers pass a list of ids to setEmotionIds, which keeps a reference to the caller's list
 * instead of copying it. getPureJSON then turns that list into a JSON array under emojiIds. The
 * body is the only carrier of data, since getParams returns no pairs.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveEmotionsReq extends Request{
    /**
     * Starts as an empty list, so a request built without a call to setEmotionIds sends an empty
     * array.
     */
    protected List<String> mEmotionIds = new ArrayList<>();

    public void setEmotionIds(List<String> emotionIds) {
        mEmotionIds = emotionIds;
    }

    @Override
    public String toString() {
        return "RemoveEmotionsReq(mEmotionIds=" + getEmotionIds() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof RemoveEmotionsReq;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveEmotionsReq)) return false;
        final RemoveEmotionsReq other = (RemoveEmotionsReq) o;
        if (!other.canEqual(this)) return false;
        final Object this$mEmotionIds = this.getEmotionIds();
        final Object other$mEmotionIds = other.getEmotionIds();
        if (this$mEmotionIds == null ? other$mEmotionIds != null : !this$mEmotionIds.equals(other$mEmotionIds))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mEmotionIds = this.getEmotionIds();
        // A null list hashes to 43, which gives 1*59+43 = 102.
        result = result * PRIME + ($mEmotionIds == null ? 43 : $mEmotionIds.hashCode());
        return result;
    }

    public List<String> getEmotionIds() {
        return mEmotionIds;
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/msgassist/message/customemoji/removeAll.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // The loop keeps the list's order and any duplicates. It throws NullPointerException if
        // setEmotionIds was given null.
        for(String id : mEmotionIds){
            jsonArray.put(id);
        }
        rtn.put("emojiIds", jsonArray);
        return rtn;
    }
}
