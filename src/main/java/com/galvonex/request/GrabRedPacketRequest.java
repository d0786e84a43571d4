/*
 * Submits a grab attempt for a red packet in a group and parses the reply into a RedPacket.
 * Callers set isGrab, groupId and redId through setParams before sending, and getParams copies
 * them into a fresh map on each call. The whole response body is read as one JSON object, and any
 * failure becomes ParseException.
 */
package com.galvonex.request;

import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function:
 * <pre>
 *   抢红包
 * </pre>
 */ 
public class GrabRedPacketRequest extends Request<RedPacket> {
    private int isGrab;
    private String groupId;
    private String redId;

    public GrabRedPacketRequest(Response.Listener<RedPacket> listener) {
        super(1, UrlUtils.createDefaultUrl("/openapi/client/v1/redpacket/rest/grab/doGrab.json"), listener);
    }

    public void setParams(int isGrab, String groupId, String redId) {
        this.isGrab = isGrab;
        this.groupId = groupId;
        this.redId = redId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The int is sent as its decimal text, e.g. 1 becomes "1"; if setParams was never called,
        // the default 0 is sent as "0".
        params.put("isGrab", String.valueOf(isGrab));
        params.put("groupId", groupId);
        params.put("redId", redId);
        return params;
    }

    @Override
    protected RedPacket parse(String result) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(result);
            return new RedPacket(jsonObject);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
