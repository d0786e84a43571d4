/*
 * Creates a group from a name and optional member ids, and returns the parsed Group after saving
 * it locally. One setParam overload sets only the name and keeps whatever list is already stored;
 * the other replaces the member list. getPureJSON sends ids only when there are any. parse builds
 * the Group on an instance field, takes participants from the reply or from the sent ids, and
 * leaves out the current user. It then writes the group to the message database, refreshes the
 * participant cache and bulk-updates persons for external groups.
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

public class CreateSingleGroupRequest extends PureJSONRequest<Group> {
    private String groupName;
    private List<String> userIds ;
    /**
     * This field is reassigned on every parse and is also the value parse returns.
     */
    private Group group;

    public CreateSingleGroupRequest(Response.Listener<Group> listener) {
        super(UrlUtils.createDefaultUrl("/xuntong/ecLite/convers/createSingleGroup.action"), listener);
        // The list starts empty so the fallback loop in parse still works when only the name
        // overload is used.
        userIds = new LinkedList<String>();
    }

    public void setParam(String groupName, List<String> userIds) {
        this.groupName = groupName;
        this.userIds = userIds;
    }

    public void setParam(String groupName) {
        // userIds is left unchanged, so a list set earlier is still sent.
        this.groupName = groupName;
    }
    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupName",groupName);

        // A null or empty list leaves the userIds key out of the body.
        if(userIds!=null && userIds.size()>0){
            jsonObject.put("userIds",new JSONArray(userIds));
        }


        return jsonObject.toString();
    }

    @Override
    protected Group parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);


            group = new Group();
            group.groupId = data.optString("groupId");
            group.groupType = data.optInt("groupType");
            group.groupName = data.optString("groupName");
            if(data.has("status")) {
                // A present status goes through getInt, so an explicit null becomes 0, while a
                // missing key gives 3.
                group.status = getInt(data,"status");
            }else {
                group.status = 3;
            }
            // Full person objects are preferred, then a bare id list, then the ids that were sent.
            // paticipant gets entries in every case only in this first branch; elsewhere it does
            // so only for external groups.
            if(data.has("participant") && !data.isNull("participant")) {
                JSONArray poarr = data.getJSONArray("participant");
                PersonDetail pd = null;
                for(int j=0; j<poarr.length(); j++) {
                    pd = PersonDetail.parse(poarr.getJSONObject(j));
                    // The current user is excluded; for example, [me, a, b] gives paticipantIds
                    // [a, b].
                    if (!Me.get().id.equals(pd.id)) {
                        group.paticipant.add(pd);
                        group.paticipantIds.add(pd.id);
                    }
                }
            }else if(data.has("participantIds") && !data.isNull("participantIds")){
                JSONArray poarr = data.getJSONArray("participantIds");
                for(int j=0; j<poarr.length(); j++) {
                    PersonDetail pd = null;
                    // Each element is read as a string id; missing elements are skipped.
                    String id = poarr.optString(j, null);
                    if (id != null && !Me.get().id.equals(id.toString())) {
                        if (group.isExtGroup()) {
                            pd = Cache.getPersonDetail(id.toString());
                            group.paticipant.add(pd);
                        }
                        group.paticipantIds.add(id.toString());
                    }
                }
            }else{
                // If only the name was set and the reply has no member data, this loop sees an
                // empty list and the group ends with no participants.
                for(String userid:userIds) {
                    PersonDetail pd = null;
                    if (!Me.get().id.equals(userid)) {
                        if (group.isExtGroup()) {
                            pd = Cache.getPersonDetail(userid);
                            group.paticipant.add(pd);
                        }
                        group.paticipantIds.add(userid);
                    }
                }
            }
            group.lastMsg = null;
            XTMessageDataHelper dataHelper = new XTMessageDataHelper(AndroidUtils.appCtx());
            // The external flag is passed to the helper before insert on the same helper.
            dataHelper.checkChangeExtDB(group.isExtGroup());
            dataHelper.insert(group);
            ParticipantCacheItem.updateGroupParticipantByIds(group.groupId, group.paticipantIds);
            if (group.isExtGroup()) {
                XTPersonDataHelper.getInstance().bulkUpdatePersonList(group.paticipant, true, group.isExtGroup());
            }
            return group;

        } catch (Exception e) {
            // Any failure while reading JSON or while writing to the database or cache is reported
            // as a ParseException.
            throw new ParseException(e);
        }
    }



    /**
     * Returns the int at key, or 0 when the key is missing or null; a value that cannot be read as
     * an int still throws.
     */
    public  int getInt( JSONObject o, String key) throws Exception {
        if(o.has(key) && !o.isNull(key)) {
            return o.getInt(key);
        } else {
            return 0;
        }
    }
}
