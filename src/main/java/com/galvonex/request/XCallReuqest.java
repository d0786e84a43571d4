/*
 * General request for the meeting API. The caller passes one of the URL constants, adds key-value
 * pairs with addParam, and the collected JSONObject becomes the body. The constants cover joining,
 * starting, updating channel attributes, phone and normal reminders with their lists, inviting,
 * channel info, quitting and ending. All addParam calls must come before getPureJSON, which reads
 * mParamJson at that point. The reply is parsed into a plain JSONObject, and useRawData decides
 * what handleRawResultData reports.
 */
package com.galvonex.request;

import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XCallReuqest extends PureJSONRequest<JSONObject> {

    public static final String JoinSessionUrl = "openapi/client/v1/meeting/api/mobile/join.json";
    public static final String CreateSessionUrl ="openapi/client/v1/meeting/api/mobile/start.json";
    public static final String UpdateSessionUrl ="openapi/client/v1/meeting/api/mobile/updateChannelAttrs.json";
    public static final String ChannelPhoneRemindUrl ="openapi/client/v1/meeting/api/mobile/phone/remind.json";
    public static final String ChannelPhoneRemindListsUrl ="openapi/client/v1/meeting/api/mobile/phone/listReminds.json";
    public static final String ChannelRemindUrl ="openapi/client/v1/meeting/api/mobile/remind.json";
    public static final String ChannelRemindListsUrl ="openapi/client/v1/meeting/api/mobile/listReminds.json";
    public static final String ChannelInviteUrl ="openapi/client/v1/meeting/api/mobile/invite.json";
    public static final String ChannelInfoSessionUrl ="openapi/client/v1/meeting/api/mobile/channelInfo.json";
    public static final String QuitSessionUrl ="openapi/client/v1/meeting/api/mobile/quit.json";
    public static final String StopSessionUrl ="openapi/client/v1/meeting/api/mobile/end.json";
    /**
     * Shared by every addParam overload. A repeated key replaces the earlier value:
     * addParam("a","1") then addParam("a","2") sends {"a":"2"}, and a null value removes the key.
     */
    private JSONObject mParamJson = new JSONObject();
    /**
     * Stays true with the two-argument constructor; only the three-argument constructor can set it
     * to false.
     */
    private boolean mUseRawData = true;

    public XCallReuqest(String url, Response.Listener<JSONObject> listener){
        super(url, listener);
    }

    public XCallReuqest(String url, Response.Listener<JSONObject> listener,boolean useRawData){
        super(url, listener);
        this.mUseRawData = useRawData;
    }

    public void addParam(String key,String param){
        try {
            // Any failure from put, such as a null key, is caught and printed, so the parameter is
            // dropped while the call returns normally.
            mParamJson.put(key,param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addParam(String key,JSONObject param){
        try {
            mParamJson.put(key,param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addParam(String key,JSONArray param){
        try {
            mParamJson.put(key,param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is whatever mParamJson holds at this moment, so a request with no addParam
        // calls sends {}.
        return mParamJson.toString();
    }


    @Override
    protected boolean handleRawResultData() {
        return mUseRawData;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException{
        try{
            // Replies that are not a JSON object, including an empty body, become ParseException.
            return new JSONObject(result);
        }catch(JSONException e) {
            throw new ParseException(e);
        }
    }
}
