/*
 * Posts a JSON body naming a group, a file and the message that carried it, and passes the parsed
 * JSON reply to the listener. Unlike the Request classes here, it extends the network library's
 * PureJSONRequest directly, so the URL is fixed by the constructor and setParams fills the body.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which folder of a group a file (sent in a message) is in; the answer is data{fileId} of
 * that folder.
 */
public class FileInFolderRequest extends PureJSONRequest<JSONObject> {

    private String groupId;
    private String fileId;
    private String messageId;

    public FileInFolderRequest(Response.Listener<JSONObject> listener) {
        // The URL is built once here and does not change afterwards.
        super(UrlUtils.createNormalUrl("docrest/v1/group/file/folder"), listener);
    }

    /**
     * Call before the request is sent; a field left null is dropped from the body by
     * JSONObject.put.
     */
    public void setParams(String groupId, String fileId, String messageId) {
        this.groupId = groupId;
        this.fileId = fileId;
        this.messageId = messageId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("fileId", fileId);
        json.put("messageId", messageId);
        return json.toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // ParseException is the only checked exception parse may throw, so a malformed reply
            // is wrapped in it.
            throw new ParseException(e);
        }
    }
}
