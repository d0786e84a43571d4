/*
 * Creates a share group from a group id and member ids, then builds a Group from the reply and
 * stores it locally. setParams must run first, because getPureJSON and the fallback branch of
 * parse both read the stored ids. parse fills the group's basic fields and collects participants
 * from the first member source the reply holds, leaving out the current user. It then writes the
 * group to the message database, refreshes the participant cache and, for external groups,
 * bulk-updates person records.
 */
package com.galvonex.request;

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

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupForWechatShareRequest extends PureJSONRequest<CreateGroupForWechatShareRequest.CreateGroupForWechatShareResponse> {
    private List<String> userIds ;
    /**
     * This holds only the id that was sent; the id the server returns is kept on the response
     * group.
     */
    public String groupId;
    public class CreateGroupForWechatShareResponse {
        public Group group;
        /**
         * parse never fills this list; participant ids end up on response.group.paticipantIds
         * instead.
         */
        public List<String> userIds = new LinkedList<String>();
    }
    public CreateGroupForWechatShareRequest(Response.Listener<CreateGroupForWechatShareResponse> listener) {
        super(UrlUtils.createDefaultUrl("xuntong/ecLite/convers/createGroupForWechatShare.action"), listener);
        userIds = new LinkedList<String>();
    }

    public void setParams(String groupId, List<String> userIds) {
        this.groupId = groupId;
        // The list is stored by reference, so later changes by the caller show up in the body and
        // in the fallback branch of parse.
        this.userIds = userIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("userIds", new JSONArray(userIds));
        return jsonObject.toString();
    }

    @Override
    protected CreateGroupForWechatShareResponse parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);
            CreateGroupForWechatShareResponse response = new CreateGroupForWechatShareResponse();
            response.group = new Group();
            response.group.groupId = data.optString("groupId");
            response.group.groupType = data.optInt("groupType");
            response.group.groupName = data.optString("groupName");
            // A present status goes through getInt, so an explicit null becomes 0, while a missing
            // key gives 3.
            if(data.has("status")) {
                response.group.status = getInt(data,"status");
            }else {
                response.group.status = 3;
            }
            // Participants come from the first source that is present and non-null: full person
            // objects, then a bare id list, then the ids this request sent. Only this first branch
            // fills paticipant for every group; the other two add PersonDetail entries only for
            // external groups.
            if(data.has("participant") && !data.isNull("participant")) {
                JSONArray poarr = data.getJSONArray("participant");
                PersonDetail pd = null;
                for(int j=0; j<poarr.length(); j++) {
                    pd = PersonDetail.parse(poarr.getJSONObject(j));
                    // The current user is left out in every branch; for example, ids [me, a, b]
                    // give paticipantIds [a, b].
                    if (!Me.get().id.equals(pd.id)) {
                        response.group.paticipant.add(pd);
                        response.group.paticipantIds.add(pd.id);
                    }
                }
            }else if(data.has("participantIds") && !data.isNull("participantIds")){
                JSONArray poarr = data.getJSONArray("participantIds");
                for(int j=0; j<poarr.length(); j++) {
                    PersonDetail pd = null;
                    // Each element's string form is what is compared and stored as the id.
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
                // When the reply has no member data, the ids passed to setParams stand in for the
                // member list.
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
            // The external flag is passed to the helper before insert runs on that same helper.
            dataHelper.checkChangeExtDB(response.group.isExtGroup());
            dataHelper.insert(response.group);
            // The cache receives the final id list, with the current user already removed.
            ParticipantCacheItem.updateGroupParticipantByIds(response.group.groupId, response.group.paticipantIds);
            if (response.group.isExtGroup()) {
                XTPersonDataHelper.getInstance().bulkUpdatePersonList(response.group.paticipant, true, response.group.isExtGroup());
            }
            return response;

        } catch (Exception e) {
            // Any exception here is reported as a ParseException, whether it comes from reading
            // the JSON or from the database and cache writes.
            throw new ParseException(e);
        }
    }

    /**
     * Returns the int at key, or 0 when the key is missing or explicitly null; a value that cannot
     * be read as an int still throws from getInt.
     */
    public static int getInt( JSONObject o, String key) throws Exception {
        if(o.has(key) && !o.isNull(key)) {
            return o.getInt(key);
        } else {
            return 0;
        }
    }
}
