/*
 * Posts a file message's networkId, threadId, messageId and fileId, the user id and an int
 * operateType to the markdocmessgae path. The class defines O_TYPE_PREVIEW (0) and O_TYPE_DOWNLOAD
 * (1) for operateType. No listener is attached and the reply is ignored.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileOperateRequest extends PureJSONRequest<Void> {
    public static final String InterfaceUrl = "docrest/doc/user/markdocmessgae";

    public static final int O_TYPE_PREVIEW = 0;
    public static final int O_TYPE_DOWNLOAD = 1;

    private JSONObject mJsonObject;

    public FileOperateRequest() {
        super(UrlUtils.createNormalUrl(InterfaceUrl), null);
        mJsonObject = new JSONObject();
    }

    /**
     * Writes into the body object the constructor created. The wbUserId argument is sent under the
     * key userId, and a JSONException leaves the later keys unset.
     */
    public void addParameter(String networkId, String wbUserId,String threadId, String messageId,String fileId, int operateType) {
        try {
            mJsonObject.put("networkId", networkId);
            mJsonObject.put("threadId", threadId);
            mJsonObject.put("messageId", messageId);
            mJsonObject.put("fileId", fileId);
            mJsonObject.put("userId", wbUserId);
            mJsonObject.put("operateType", operateType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mJsonObject.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
