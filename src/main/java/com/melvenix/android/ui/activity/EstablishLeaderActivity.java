/*
 * Shows a leader list and lets the user open, add or remove its entries. onCreate builds the empty
 * listAll and its adapter, binds the views, then fetches the leaders from the server into listAll.
 * Tapping a row opens that person's info, and long-pressing a row whose fromType is not 1 asks
 * before a server delete. The footer's add row opens a contact picker, and the people picked are
 * sent to the server and, on success, appended to the list. After a fetch, add or delete, the "no
 * default" and "no assigned" hint views are shown or hidden, and the flag fields record what the
 * list holds.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.EstablishLeaderAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.AddAssignParentsRequest;
import com.dornemex.eas.eclite.message.openserver.DelAssignParentsRequest;
import com.dornemex.eas.eclite.message.openserver.GetParentsRequest;
import com.dornemex.eas.eclite.message.openserver.GetParentsResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置领导
 *
 */
public class EstablishLeaderActivity extends SwipeBackActivity implements View.OnClickListener{
    ListView lv_leader;
    LinearLayout footer_root;
    LinearLayout ll_footer_addLeader;
    LinearLayout ll_show_whennoleader;
    LinearLayout ll_show_when_noassign;
    LinearLayout ll_show_when_nodefault;


    /**
     * The one list backing the adapter: the fetch, add and delete callbacks change it in place and
     * then notify the adapter, and the click handlers index into it by row position.
     */
    List<LeaderBean> listAll;
    /**
     * Holds the people last returned by the contact picker.
     */
    List<PersonDetail> mPersonContactSelect;
    EstablishLeaderAdapter adapter;

    public final int GOTO_PERSONSELECT_FRO_ADDLEADER = 1;
    /**
     * onActivityResult acts only on GOTO_PERSONSELECT_FRO_ADDLEADER, so a result returned under
     * this request code changes nothing here.
     */
    public final int GOTO_PERSONINFO = 2;
    /**
     * 是否有指定领导
     */
    private boolean isHaveAssignLeader = false;
    /**
     * Set from the fetch response and recomputed after each delete; after an add it decides
     * whether the "no default" hint stays visible.
     */
    private boolean isHaveDefaultLeader = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_establish_leader);
        initActionBar(this);
        // initData must come before initFindView, because the list view takes the adapter created
        // there; the fetch comes last so every view it touches already exists when its callback
        // runs.
        initData();
        initFindView();
        remoteGetLeaderList();
    }

    @Override
    protected void  initTitleBar(){
        super. initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_setting_parents);
    }

    private void initFindView(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        lv_leader = (ListView) findViewById(R.id.lv_leader);
        lv_leader.setAdapter(adapter);
        // Inflated with no parent and not attached yet: it is added as the list footer only in the
        // fetch callback, so the add row appears once the first response arrives.
        footer_root = (LinearLayout) inflater.inflate(R.layout.establist_listview_footer, null);
        ll_footer_addLeader= (LinearLayout) footer_root.findViewById(R.id.ll_footer_addLeader);
        ll_footer_addLeader.setOnClickListener(this);
        ll_show_whennoleader = (LinearLayout) findViewById(R.id.ll_show_whennoleader);
        // Unlike the other two hint views, this one lives inside the footer, not in the activity
        // layout.
        ll_show_when_noassign = (LinearLayout) footer_root.findViewById(R.id.ll_show_when_noassign);
        ll_show_when_nodefault = (LinearLayout) findViewById(R.id.ll_show_when_nodefault);
        lv_leader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past listAll.size() belong to the footer row; with 2 leaders,
                // the footer is position 2 and is ignored here, since the add row has its own
                // click listener.
                if(position >= listAll.size())
                    return;
                ActivityIntentTools.gotoPersonInfoActivityForResult(EstablishLeaderActivity.this, listAll.get(position).personId, GOTO_PERSONINFO);
            }
        });
        lv_leader.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 默认领导（fromType 1）不能删除
                if(position < listAll.size() && listAll.get(position).fromType != 1) {
                    // The delete runs only from the dialog's delete button; cancel passes no
                    // listener.
                    DialogFactory.showMyDialog2Btn(EstablishLeaderActivity.this, null, getString(R.string.contact_delete_assign_leaders_warning), getString(R.string.cancel), null, getString(R.string.delete), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            // Reads the entry at the captured position when the button is pressed,
                            // and sends that entry's personId as the id to delete.
                            remoteDeleteAssignLeader(listAll.get(position).personId);
                        }
                    });

                }
                // Returning true consumes the long press, even for the footer or a default leader,
                // so it does not also count as a tap.
                return true;
            }
        });
    }

    private void initData(){
        listAll  = new ArrayList<LeaderBean>() ;
        mPersonContactSelect = new ArrayList<PersonDetail>();
        adapter = new EstablishLeaderAdapter(listAll, this);
    }

    private void remoteGetLeaderList(){
        GetParentsRequest request = new GetParentsRequest();
        final GetParentsResponse response = new GetParentsResponse();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if(r.isSuccess()){
                    GetParentsResponse response = (GetParentsResponse) r;
                    List<LeaderBean> list = response.leaderAllList;
                    if(list != null && list.size() > 0){
                        // Appends rather than replaces; this fetch runs only once, from onCreate,
                        // so the list starts empty.
                        listAll.addAll(list);

                        ll_show_whennoleader .setVisibility(View.GONE);
                        // The server's flags, not a scan of the list, decide which hints show
                        // after the first load.
                        if(!response.isHaveDefaultLeader) {
                            isHaveAssignLeader = false;
                            ll_show_when_nodefault.setVisibility(View.VISIBLE);
                        }
                        else {
                            isHaveDefaultLeader = true;
                            ll_show_when_nodefault.setVisibility(View.GONE);
                        }

                        if(!response.isHaveAssignLeader){
                            isHaveAssignLeader  =false;
                            ll_show_when_noassign.setVisibility(View.VISIBLE);
                        }else {
                            isHaveAssignLeader = true;
                            ll_show_when_noassign.setVisibility(View.GONE);
                        }
                    }
                    else{
                        ll_show_whennoleader.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whether or not the request succeeded, so the add row is offered even when
                // the fetch fails.
                lv_leader.addFooterView(footer_root);
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_footer_addLeader:{
                Intent intent = new Intent();
                // The ids of every listed leader go to the picker under intent_leaderid_list,
                // together with a flag marking this as an assign-leader request.
                ArrayList<String> leaderIds = new ArrayList<String>();
                if(listAll != null ) {
                    for (int i = 0; i < listAll.size(); i++) {
                        leaderIds.add(listAll.get(i).personId);
                    }
                }
                intent.putExtra("intent_is_from_assign_leader", true);
                intent.putExtra("intent_leaderid_list", leaderIds);
                intent.setClass(this, PersonContactsSelectActivity.class);
                startActivityForResult(intent, GOTO_PERSONSELECT_FRO_ADDLEADER);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null && resultCode == RESULT_OK) {
            if (requestCode == GOTO_PERSONSELECT_FRO_ADDLEADER) {
                // The picker is expected to return a List of PersonDetail under this key; the
                // unchecked cast trusts that.
                mPersonContactSelect = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");
                if (mPersonContactSelect != null && mPersonContactSelect.size() > 0) {
                    // The picked people become one comma-joined id string, and the list is also
                    // passed on so the entries can be built locally after success.
                    String result = getAssignParentIds(mPersonContactSelect);
                    remoteAddAssignLeader(result, mPersonContactSelect);
                }
			}
        }
    }

    private void remoteAddAssignLeader(final String parentsIds ,final List<PersonDetail> selectPesons){
        // An empty id string skips the request, so nothing is sent and the list is unchanged.
        if(!StringUtils.isStickBlank(parentsIds)){
            AddAssignParentsRequest request = new AddAssignParentsRequest();
            request.assignParentId = parentsIds;
            NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if(r.isSuccess()){
                        // Entries are appended locally from the picked people instead of
                        // refetching the list from the server.
                        updateLocalLeaderList(selectPesons);
                        if(isHaveDefaultLeader)
                            ll_show_when_nodefault.setVisibility(View.GONE);
                        else
                            ll_show_when_nodefault.setVisibility(View.VISIBLE);
                        // At least one assigned leader was just added, so the "no assigned leader"
                        // hint is hidden without checking the list.
                        ll_show_when_noassign.setVisibility(View.GONE);
                    }else {
                        ToastUtils.showMessage(EstablishLeaderActivity.this, r.getError());
                    }
                }
            });
        }
    }
    /**
     * Joins the ids with commas and no trailing comma: ids a, b and c give "a,b,c", one id gives
     * that id alone, and a null or empty list gives "".
     */
    private String getAssignParentIds(List<PersonDetail> mPersonContactSelect){
        String result = "";
        if(mPersonContactSelect != null && mPersonContactSelect.size() > 0){
            if(mPersonContactSelect.size() == 1){
                result = mPersonContactSelect.get(0).id ;
            }
            else{
                for(int i = 0 ; i < mPersonContactSelect.size(); i ++){
                    result = result + mPersonContactSelect.get(i).id ;
                    if(i != mPersonContactSelect.size() - 1)
                        result = result + ",";
                }
            }
        }
        return result;
    }
    /**
     * Appends one LeaderBean per picked person, built from that person's id, name and photo.
     */
    private void updateLocalLeaderList(List<PersonDetail> selectPesons){
        if(selectPesons != null && selectPesons.size() > 0){
            if(listAll == null)
                listAll = new ArrayList<LeaderBean>();
            for(int i = 0 ;  i < selectPesons.size(); i ++){
                LeaderBean bean = new LeaderBean();
                // index equals the current size, so add(index, bean) appends at the end and the
                // new leaders keep their picking order.
                int index = listAll.size();
                // fromType 2 marks an assigned leader: long-press allows deleting it and the
                // delete callback counts it as assigned.
                bean.fromType = 2;
                bean.personId = selectPesons.get(i).id;
                bean.personName = selectPesons.get(i).name;
                bean.photoUrl = selectPesons.get(i).photoUrl;
                bean.type = 3;
                listAll.add(index ,bean);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a single personId; after the server confirms, the list and flags are brought in line
     * with it.
     */
    private void remoteDeleteAssignLeader(final String leaderIds){
        if(StringUtils.isStickBlank(leaderIds))
            return;
            DelAssignParentsRequest request = new DelAssignParentsRequest();
            request.assignParentId = leaderIds;
            NetInterface.doHttpRemote(this, request, new OpenResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if(r.isSuccess()){
                        if(listAll != null){
                            for (int i = 0; i < listAll.size(); i ++){
                                // Removes only the first entry whose personId matches, then stops
                                // scanning.
                                if(leaderIds.equals(listAll.get(i).personId)){
                                    listAll.remove(i);
                                    break;
                                }
                            }
                        }else return;
                        // Both flags are rebuilt by scanning what is left: fromType 1 means a
                        // default leader exists, fromType 2 an assigned one. For example, list [A
                        // fromType 1, B fromType 2] minus B leaves isHaveDefaultLeader true and
                        // isHaveAssignLeader false, so the "no assigned" hint shows.
                        isHaveAssignLeader = false;
                        isHaveDefaultLeader = false;
                        for(int i = 0 ; i < listAll.size(); i ++){
                            if(listAll.get(i).fromType == 1){
                                isHaveDefaultLeader = true;
                                break;
                            }
                        }
                        for(int i = 0 ; i < listAll.size(); i ++){
                            if(listAll.get(i).fromType == 2){
                                isHaveAssignLeader = true;
                                break;
                            }
                        }

                        if(isHaveDefaultLeader)
                            ll_show_when_nodefault.setVisibility(View.GONE);
                        else
                            ll_show_when_nodefault.setVisibility(View.VISIBLE);
                        if(isHaveAssignLeader)
                            ll_show_when_noassign.setVisibility(View.GONE);
                        else
                            ll_show_when_noassign.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showMessage(EstablishLeaderActivity.this,r.getError());
                    }
                }
            });
    }
}
