/*
 * Builds a request that sends two string flags to a screen-setting endpoint as a pure JSON body:
 * an upload switch and a has-been-prompted flag. Callers set the flags, then genMetaData picks the
 * mode and endpoint, and getPureJSON supplies the body. getParams builds the same two keys as
 * name/value pairs. Equality and hashing cover both flags.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class SetAutoUploadScreenShotReq extends Request {
    /**
     * 是否上传
     */
    private String mOpenSwitch = "0";
    /**
     * 是否已提示
     */
    private String mHasPop = "0";

    public void setHasPop(String mHasPop) {
        this.mHasPop = mHasPop;
    }

    public void setOpenSwitch(String mOpenSwitch) {
        this.mOpenSwitch = mOpenSwitch;
    }

    public String getOpenSwitch() {
        return mOpenSwitch;
    }

    public String getHasPop() {
        return mHasPop;
    }

    @Override
    public String toString() {
        return "SetAutoUploadScreenShotReq(mOpenSwitch=" + getOpenSwitch() + ", mHasPop=" + getHasPop() + ")";
    }

    /**
     * Lets a subclass refuse equality; equals calls it on the other object so that comparisons
     * stay symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SetAutoUploadScreenShotReq;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SetAutoUploadScreenShotReq)) {
            return false;
        }
        SetAutoUploadScreenShotReq other = (SetAutoUploadScreenShotReq) o;
        if (!other.canEqual(this)) {
            return false;
        }
        String thisOpenSwitch = getOpenSwitch();
        String otherOpenSwitch = other.getOpenSwitch();
        // Compares without null errors: two null switches are equal, but a null switch never
        // equals a non-null one.
        if (thisOpenSwitch == null ? otherOpenSwitch != null : !thisOpenSwitch.equals(otherOpenSwitch)) {
            return false;
        }
        String thisHasPop = getHasPop();
        String otherHasPop = other.getHasPop();
        return thisHasPop == null ? otherHasPop == null : thisHasPop.equals(otherHasPop);
    }

    @Override
    public int hashCode() {
        String openSwitch = getOpenSwitch();
        // With both flags at the default "0", whose hash is 48, the result is (48+59)*59+48 =
        // 6361; a null flag adds 43 instead.
        int result = (openSwitch == null ? 43 : openSwitch.hashCode()) + 59;
        String hasPop = getHasPop();
        return result * 59 + (hasPop == null ? 43 : hasPop.hashCode());
    }

    @Override
    public Pair[] getParams() {
        // Uses the same keys as getPureJSON, so pair-based and JSON sending carry the same data.
        Pair.PairGen p = Pair.p("openSwith", mOpenSwitch)
                .p("hasPop", mHasPop);
        return p.get();
    }

    @Override
    public void genMetaData() {
        setMode(MODE_PURE_JSON);
        setTypeAndAction(TYPE_OPENServer, "openapi/client/v1/securitycenter/user/setScreen.json");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject rtn = new JSONObject();
        rtn.put("openSwith", mOpenSwitch);
        rtn.put("hasPop", mHasPop);
        return rtn;
    }
}
