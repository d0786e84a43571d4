/*
 * Renames a group folder by sending groupId, fileId and newName as key-value pairs to the
 * folder-rename endpoint, with the HttpRemoter openToken in the header. getPureJSON also builds a
 * JSON form of the same three fields, while genMetaData sets key-value mode.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RenameDirectoryRequest extends Request {

    public String groupId;
    public String newName;
    public String fileId;

    @Override
    public JSONObject getPureJSON() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // put with a null value removes the key, so unset fields are left out of the JSON.
        jsonObject.put("groupId", groupId);
        jsonObject.put("newName", newName);
        jsonObject.put("fileId", fileId);
        return jsonObject;
    }

    @Override
    public Pair[] getParams() {
        // These three pairs match the key-value mode set in genMetaData.
        return Pair.p("groupId", groupId).p("newName", newName).p("fileId", fileId).get();
    }

    @Override
    public void genMetaData() {
        setMode(MODE_KEY_VALUE);
        setTypeAndAction(TYPE_NORMAL, "docrest/v1/group/folder/rename");
    }

    @Override
    public Pair[] getHeaderParams() {
        return Pair.p("openToken", HttpRemoter.openToken).get();
    }
}
