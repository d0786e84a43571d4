/*
 * Sends a group-creation call built from a name, an optional group id, member ids and an optional
 * group class, then turns the reply into a Group that is saved locally. setParams must run before
 * sending, because getPureJSON builds the body from those fields. parse also falls back on the
 * same userIds list when the reply carries no member data. After parsing, the group is written to
 * the message database and the participant cache is refreshed; for external groups, person records
 * are also bulk-updated.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupRequest extends PureJSONRequest<CreateGroupRequest.CreateGroupResponse> {
    private String groupId;
    private String param;
    private String groupName = "";
    private List<String> userIds ;
    public class CreateGroupResponse {
        public Group group;
        public List<String> userIds = new LinkedList<String>();
    }
    /**
     * When this is true, getPureJSON swaps the first user id for that person's ext id before
     * building the body.
     */
    public boolean isCreateExtGroup = false;
    private String groupClass;

    public CreateGroupRequest(Response.Listener<CreateGroupResponse> listener) {
        super(UrlUtils.createDefaultUrl("xuntong/ecLite/convers/v2/createGroup.action"), listener);
        userIds = new LinkedList<String>();
    }

    public void setParams(String groupId, String groupName, List<String> userIds,boolean isCreateExtGroup,String groupClass) {
        this.groupId = groupId;
        this.groupName = groupName;
        // The list is stored by reference, and getPureJSON may overwrite element 0 of this same
        // list.
        this.userIds = userIds;
        this.isCreateExtGroup = isCreateExtGroup;
        this.groupClass = groupClass;
    }

    @Override
    public String getPureJSON() throws JSONException {
        Map<String,Object> data = new HashMap<String,Object>();
        // Only element 0 is replaced, and only when an ext id is found. For example, [u1, u2] with
        // ext id x1 for u1 becomes [x1, u2], and that change stays in the caller's list and in the
        // fallback branch of parse.
        if(isCreateExtGroup && userIds != null && !userIds.isEmpty()){
            String extId = PersonDetail.getPersonExtIdById(userIds.get(0));
            if(!TextUtils.isEmpty(extId)){
                userIds.set(0,extId);
            }
        }

        // A null or empty list leaves userIds out of the body, and groupId is added only when it
        // is non-empty.
        if(userIds!=null && userIds.size()>0){
            data.put("userIds",new JSONArray(userIds));
        }
        data.put("groupName",groupName);
        if(!TextUtils.isEmpty(groupId)) {
            data.put("groupId", groupId);
        }
        // groupClass is nested inside a param object, giving {"param":{"groupClass":"..."}}.
        if(!TextUtils.isEmpty(groupClass)){
            JSONObject param = new JSONObject();
            param.put("groupClass",groupClass);
            data.put("param",param);
        }

        // The JSON is built from the map at the end, so optional keys appear only when they were
        // put.
        JSONObject rtn = new JSONObject(data);
        return rtn.toString();
    }

    @Override
    protected CreateGroupResponse parse(String result) throws ParseException {
        try {
            CreateGroupResponse response = new CreateGroupResponse();
            JSONObject data = new JSONObject(result);
            response.group = new Group();
            response.group.groupId = data.optString("groupId");
            response.group.groupType = data.optInt("groupType");
            response.group.groupName = data.optString("groupName");
            // This request reads status with optInt, so a null or non-numeric status becomes 0,
            // while a missing key gives 3.
            if(data.has("status")) {
                response.group.status = data.optInt("status");
            }else {
                response.group.status = 3;
            }
            // Participants come from full person objects, then a bare id list, then the sent ids,
            // whichever is present and non-null first. Only the first branch adds PersonDetail
            // entries for every group.
            if(data.has("participant") && !data.isNull("participant")) {
                JSONArray poarr = data.getJSONArray("participant");
                PersonDetail pd = null;
                for(int j=0; j<poarr.length(); j++) {
                    pd = PersonDetail.parse(poarr.getJSONObject(j));
                    // The current user is never added; ids [me, a] give paticipantIds [a].
                    if (!Me.get().id.equals(pd.id)) {
                        response.group.paticipant.add(pd);
                        response.group.paticipantIds.add(pd.id);
                    }
                }
            }else if(data.has("participantIds") && !data.isNull("participantIds")){
                JSONArray poarr = data.getJSONArray("participantIds");
                for(int j=0; j<poarr.length(); j++) {
                    PersonDetail pd = null;
                    // Each element is read as a string id, and missing elements are skipped.
                    String id = poarr.optString(j, null);
                    if (id != null && !Me.get().id.equals(id.toString())) {
                        if (response.group.isExtGroup()) {
                            pd = Cache.getPersonDetail(id.toString());
                            response.group.paticipant.add(pd);
                        }
                        response.group.paticipantIds.add(id.toString());
                    }
                }
            }else{
                // The fallback uses the list as getPureJSON left it, so a swapped ext id at
                // element 0 is what gets stored.
                for(String userid:userIds) {
                    PersonDetail pd = null;
                    if (!Me.get().id.equals(userid)) {
                        if (response.group.isExtGroup()) {
                            pd = Cache.getPersonDetail(userid);
                            response.group.paticipant.add(pd);
                        }
                        response.group.paticipantIds.add(userid);
                    }
                }
            }
            response.group.lastMsg = null;
            XTMessageDataHelper dataHelper = new XTMessageDataHelper(AndroidUtils.appCtx());
            // The external flag is given to the helper before insert is called on that same
            // helper.
            dataHelper.checkChangeExtDB(response.group.isExtGroup());
            dataHelper.insert(response.group);
            // The cache receives the filtered id list, without the current user.
            ParticipantCacheItem.updateGroupParticipantByIds(response.group.groupId, response.group.paticipantIds);
            if (response.group.isExtGroup()) {
                boolean ifOuter = response.group.isExtGroup();
                XTPersonDataHelper.getInstance().bulkUpdatePersonList(response.group.paticipant, true, ifOuter);
            }
            return response;

        } catch (Exception e) {
            // JSON errors and failures in the database or cache writes all surface as
            // ParseException.
            throw new ParseException(e);
        }
    }
}
