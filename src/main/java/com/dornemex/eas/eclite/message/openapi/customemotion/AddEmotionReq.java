/*
 * Describes a request that adds a custom emoji, given by an id and a file name, on the open
 * server. The setters fill the two fields, and genMetaData picks pure-JSON mode and the add
 * endpoint. getPureJSON then writes the fields into the body under the server's key names. No URL
 * parameters are sent. equals, hashCode and toString all read the fields through the getters.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class AddEmotionReq extends Request {

    private String mEmotionId;
    private String mFileName;

    public void setEmotionId(String emotionId) {
        mEmotionId = emotionId;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    @Override
    public String toString() {
        return "AddEmotionReq(mEmotionId=" + getEmotionId() + ", mFileName=" + getFileName() + ")";
    }

    protected boolean canEqual(final Object other) {
        return other instanceof AddEmotionReq;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AddEmotionReq)) return false;
        final AddEmotionReq other = (AddEmotionReq) o;
        // The reverse canEqual call lets a subclass that overrides it decline equality, which
        // keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$mEmotionId = this.getEmotionId();
        final Object other$mEmotionId = other.getEmotionId();
        if (this$mEmotionId == null ? other$mEmotionId != null : !this$mEmotionId.equals(other$mEmotionId))
            return false;
        final Object this$mFileName = this.getFileName();
        final Object other$mFileName = other.getFileName();
        if (this$mFileName == null ? other$mFileName != null : !this$mFileName.equals(other$mFileName))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $mEmotionId = this.getEmotionId();
        // With both fields null the hash is (1*59+43)*59+43 = 6061.
        result = result * PRIME + ($mEmotionId == null ? 43 : $mEmotionId.hashCode());
        final Object $mFileName = this.getFileName();
        result = result * PRIME + ($mFileName == null ? 43 : $mFileName.hashCode());
        return result;
    }

    public String getEmotionId() {
        return mEmotionId;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public Pair[] getParams() {
        return new Pair[0];
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/msgassist/message/customemoji/add.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();
        // The wire keys differ from the field names: mEmotionId goes out as emojiId and mFileName
        // as fileName. A null value leaves its key out of the body.
        rtn.put("emojiId", mEmotionId);
        rtn.put("fileName", mFileName);
        return rtn;
    }
}
