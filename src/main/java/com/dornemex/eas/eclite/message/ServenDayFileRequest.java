/*
 * Sends networkId, threadId and desc as a plain JSON body to the servendayfile document endpoint,
 * with the openToken header. Because isPureJSONRequestMode returns true, the JSON from getPureJSON
 * is the body and getParams supplies no form fields.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 7天收文件
 * <p>
 *
 */
public class ServenDayFileRequest extends Request {

    /**网管id*/
    public String networkId;

    /**会话id/工作圈id*/
    public String threadId;

    /**是否升序, true为升序，false为降序*/
    public boolean desc;

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // All three fields are always put in the body; a null networkId or threadId is passed to
        // JSONObject.put as it is.
        jsonObject.put("networkId", networkId);
        jsonObject.put("threadId", threadId);
        jsonObject.put("desc", desc);

        return jsonObject;
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }


    @Override
    public Pair[] getParams() {
       // No form parameters, since the body comes from getPureJSON.
       return null;
    }


    @Override
    public Pair[] getHeaderParams() {
        // Reads the static token when the headers are built, so a token refreshed after this
        // request is created is still used.
        return Pair.p("openToken", HttpRemoter.openToken).get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_NORMAL, "/docrest/doc/user/servendayfile");
    }
}
