/*
 * Decodes the getParents reply into two typed lists, default and assigned leaders, sets a flag for
 * each non-empty one, then merges both into leaderAllList, defaults first, with fromType marking
 * the source of each entry.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.LeaderBean;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetParentsResponse extends Response {
    public List<DefaultLeaderBean> defaultLeader_list;
    public List<AssignLeaderBean> assignParentList;
    public List<LeaderBean> leaderAllList;
    /**
     * Both flags start false and only become true when the matching list has at least one entry.
     */
    public boolean isHaveAssignLeader = false;
    public boolean isHaveDefaultLeader = false;
    @Override
    protected void decodeBody(JSONObject bodyJson) throws Exception {
        // If data is missing or not an object, all three lists stay null and both flags stay
        // false.
        JSONObject data = bodyJson.optJSONObject("data");
        if(data != null){
            defaultLeader_list = new ArrayList<>();
            assignParentList = new ArrayList<>();

            // getJSONArray throws when defaultParentList or assignParentList is absent, so
            // decodeBody fails instead of yielding partial lists.
            JSONArray defaultLeaderArray = data.getJSONArray("defaultParentList");
            List<DefaultLeaderBean> leaderlist =  DefaultLeaderBean.getDefaultLeaderList(defaultLeaderArray);
            if(leaderlist != null && leaderlist.size()>0){
                defaultLeader_list.addAll(leaderlist);
                isHaveDefaultLeader = true;
            }
            JSONArray assignArray = data.getJSONArray("assignParentList");
            List<AssignLeaderBean> assignLeaderBeen = AssignLeaderBean.getAssignLeaderList(assignArray);
            if(assignLeaderBeen != null && assignLeaderBeen.size()>0){
                assignParentList.addAll(assignLeaderBeen);
                isHaveAssignLeader = true;
            }
            // Runs on every decode with data present, even when both lists are empty, so
            // leaderAllList is then an empty list, not null.
            ChangeTwoListToOneDataModel(defaultLeader_list,assignParentList);
        }


    }

    /**
     * Copies type, personId, photoUrl and personName into LeaderBean objects; with 2 default and 1
     * assigned leader, leaderAllList holds 3 entries, the last with type 3 and fromType 2.
     */
    private void ChangeTwoListToOneDataModel(List<DefaultLeaderBean> defaultLeader_list, List<AssignLeaderBean> assignParentList) {
        leaderAllList = new ArrayList<>();
        if(defaultLeader_list != null && defaultLeader_list.size()>0){
            for(int i=0;i<defaultLeader_list.size();i++){
                LeaderBean bean = new LeaderBean();
                bean.type = defaultLeader_list.get(i).type;
                bean.personId = defaultLeader_list.get(i).personId;
                bean.photoUrl = defaultLeader_list.get(i).photoUrl;
                bean.personName = defaultLeader_list.get(i).personName;
                // fromType 1 marks entries taken from the default list, and their type is copied
                // from the source bean.
                bean.fromType = 1;
                leaderAllList.add(bean);
            }
        }
        if(assignParentList != null && assignParentList.size()>0){
            for(int i=0;i<assignParentList.size();i++){
                LeaderBean bean = new LeaderBean();
                // Assigned leaders always get type 3 and fromType 2, whatever the source bean
                // holds.
                bean.type = 3;
                bean.personId = assignParentList.get(i).personId;
                bean.photoUrl = assignParentList.get(i).photoUrl;
                bean.personName = assignParentList.get(i).personName;
                bean.fromType = 2;
                leaderAllList.add(bean);
            }
        }
    }
}
