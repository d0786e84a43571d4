/*
 * Decodes one organization node: its id, name and parentId, its counts, its direct child orgs, its
 * persons split into leaders and members, its unallocated persons and its parent chain. isOrgNull
 * marks a reply whose data object is missing. allPersons is filled only after the split, so it
 * holds every admin followed by every member. Every list is only appended to, so decoding twice on
 * one instance duplicates entries.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgPeronsResponse extends Response {
	public boolean isOrgNull=false;
	

	public String id;
	public String name;
	public ArrayList<OrgInfo> children=new ArrayList<OrgInfo>();
	public ArrayList<OrgInfo> adminPersons=new ArrayList<OrgInfo>();
	public ArrayList<OrgInfo> memberPersons=new ArrayList<OrgInfo>();
	public ArrayList<OrgInfo> allPersons=new ArrayList<OrgInfo>();
	public String parentId;

	/**
	 * 总人数
	 */
	public String personCountAll;

    public String unallotPersonCountVirtual;

    public int unallotPersonCount = 0;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data =bodyJSON.optJSONObject("data");
		// optJSONObject yields null when "data" is absent, JSON null or not an object. Either test
		// sets isOrgNull and leaves every list empty.
		if(data==null||"null".equals(data.toString())){
			isOrgNull=true;
			return;
		}
		id = data.optString("id");
		name = data.optString("name");
		parentId = data.optString("parentId");
		// A JSON null parentId comes back from optString as the text "null", which is turned into
		// a real null here; a missing key stays an empty string.
		if("null".equals(parentId)) parentId = null;

		personCountAll = data.optString("personCount");
        // optInt gives 0 when the key is missing or not numeric. The other two counts are kept as
        // raw strings.
        unallotPersonCount = data.optInt("unallotPersonCount");
        unallotPersonCountVirtual = data.optString("unallotPersonCountVirtual");



        JSONArray childrenArray = data.optJSONArray("children");

		if(childrenArray!=null){
			for(int i=0;i<childrenArray.length();i++){
				JSONObject childItem = childrenArray.optJSONObject(i);
				// Entries that are not objects are skipped without error.
				if(childItem==null)continue;
				OrgInfo info = new OrgInfo();
				info.id = childItem.optString("id");
				info.name = childItem.optString("name");
				info.personCount = childItem.optString("personCount");
				// A child's parent is set to this node's id, not read from the reply.
				info.parentId = id;
                children.add(info);
			}
		}
		JSONArray personArray = data.optJSONArray("person");

		if(personArray!=null){
			for(int i=0;i<personArray.length();i++){
				JSONObject personItem = personArray.optJSONObject(i);
				if(personItem==null)continue;
				OrgInfo info = new OrgInfo(personItem);

				// OrgInfo.isLeader decides the list: leaders go to adminPersons and everyone else
				// to memberPersons.
				if(info.isLeader()){
					adminPersons.add(info);
				}else{
					memberPersons.add(info);
				}
			}
		}
		// Admins are added before members, so for leader A and members B and C, allPersons is [A,
		// B, C].
		allPersons.addAll(adminPersons);
		allPersons.addAll(memberPersons);


        JSONArray unallotArray = data.optJSONArray("unallotPersons");

        if(unallotArray!=null){
            for(int i=0;i<unallotArray.length();i++){
                JSONObject personItem = unallotArray.optJSONObject(i);
                if(personItem==null)continue;
                OrgInfo info = new OrgInfo(personItem);
                unallotPersons.add(info);
            }
        }


        JSONArray parentOrgs = data.optJSONArray("parentOrgList");
        if(parentOrgs != null&&parentOrgs.length()>0){
            for(int i=0;i<parentOrgs.length();i++){
                JSONObject jsonObject = parentOrgs.optJSONObject(i);
                if(jsonObject == null) continue;
                OrgInfo info = new OrgInfo();
                // Parent entries carry only name and id, with no person count.
                info.name = jsonObject.optString("name");
                info.id = jsonObject.optString("id");
                parentOrgList.add(info);
            }
        }
	}
    public int lastFirstPos;
    public int firstTop;
	/**
	 * Field initializers run at construction whatever their position, so these lists exist before
	 * decodeBody appends to them.
	 */
	public ArrayList<OrgInfo> unallotPersons=new ArrayList<OrgInfo>();
    public ArrayList<OrgInfo> parentOrgList = new ArrayList<OrgInfo>();

    /**
     * True only with no child orgs and no persons; unallotPersons are not counted, so a node
     * holding only unallocated persons still counts as empty.
     */
    public boolean isOrgEmpty() {
		return children.isEmpty() && allPersons.isEmpty();
	}
	
	/**
	 * True with no child orgs and at least one non-leader. A node with only a leader gives false,
	 * while isOrgEmpty is also false.
	 */
	public boolean isOnlyMember(){
		return children.isEmpty() && !memberPersons.isEmpty();
	}


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isOrgNull() {
        return isOrgNull;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setOrgNull(boolean orgNull) {
        isOrgNull = orgNull;
    }
}
