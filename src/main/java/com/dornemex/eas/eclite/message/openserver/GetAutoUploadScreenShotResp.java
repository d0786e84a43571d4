/*
 * Holds two flags decoded from the "data" object, hasPop and openSwith, each true only when the
 * value is the string "1". Equality, hash and toString are defined over those two flags alone.
 */
package com.dornemex.eas.eclite.message.openserver;

import android.util.Log;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetAutoUploadScreenShotResp extends Response {

    private boolean bHasPop = false;
    private boolean bOpenSwitch = false;

    public void setHasPop(boolean bHasPop) {
        this.bHasPop = bHasPop;
    }

    public void setOpenSwitch(boolean bOpenSwitch) {
        this.bOpenSwitch = bOpenSwitch;
    }

    public boolean isHasPop() {
        return this.bHasPop;
    }

    public boolean isOpenSwitch() {
        return this.bOpenSwitch;
    }

    @Override
    public String toString() {
        return "GetAutoUploadScreenShotResp(bHasPop=" + isHasPop() + ", bOpenSwitch=" + isOpenSwitch() + ")";
    }

    /**
     * Lets subclasses opt out of equality. equals checks this on the other object so that the
     * comparison stays symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof GetAutoUploadScreenShotResp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof GetAutoUploadScreenShotResp)) {
            return false;
        }
        GetAutoUploadScreenShotResp other = (GetAutoUploadScreenShotResp) o;
        if (!other.canEqual(this)) {
            return false;
        }
        return isHasPop() == other.isHasPop() && isOpenSwitch() == other.isOpenSwitch();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each flag contributes 79 when true and 97 when false. With both true the result is
        // (1*59+79)*59+79 = 8221.
        result = result * 59 + (isHasPop() ? 79 : 97);
        result = result * 59 + (isOpenSwitch() ? 79 : 97);
        return result;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        Log.d("GetUploadScreenShotResq", bodyJSON.toString());

        // getJSONObject throws when "data" is missing or not an object, so an absent data fails
        // decoding rather than leaving both flags false.
        JSONObject node = bodyJSON.getJSONObject("data");
        if (node != null) {

            this.bHasPop = node.optString("hasPop").equals("1");
            // Any value other than the string "1", including a missing key, gives false.
            this.bOpenSwitch = node.optString("openSwith").equals("1");

        }
    }

}
