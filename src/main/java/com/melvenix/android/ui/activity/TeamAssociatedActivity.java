/*
 * Lists the teams the user has joined, apart from the current one, with related teams first, and
 * lets each row create or remove a relation. At start the list is built from a header and adapter.
 * startLoadingMyCompany then reads joined companies locally and fetches the related network ids
 * from the server on a background task. sortCompany applies those ids to the list and pushes it to
 * the adapter. A row click passes through mListener to createRelation, which sends a create or
 * delete request, updates relationIds on success and re-sorts, with mProgressDialog shown for the
 * request.
 */
package com.melvenix.android.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.TeamAssociatedAdapter;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.RelationCreateRequest;
import com.dornemex.eas.eclite.message.openserver.RelationCreateResponse;
import com.dornemex.eas.eclite.message.openserver.RelationDeleteRequest;
import com.dornemex.eas.eclite.message.openserver.RelationDeleteResponse;
import com.dornemex.eas.eclite.message.openserver.RelationListRequest;
import com.dornemex.eas.eclite.message.openserver.RelationListResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.util.ArrayList;
import java.util.List;

public class TeamAssociatedActivity extends SwipeBackActivity {
	private PullToRefreshLayout mRefresh;
	private ListView mListView;
	/**
	 * Set to the id returned by the task manager when loading starts; -1 before that.
	 */
	private int mLoadingTaskId = -1;
	private MyCompanyDataHelper mDataHelper = null;
	
	/**
	 * List shown by the adapter; it is replaced as a whole by the load task and by sortCompany,
	 * which hands each new list to the adapter.
	 */
	private List<CompanyContact> companyContacts = new ArrayList<CompanyContact>();
	/**
	 * Network ids the server reports as related, kept in step with each successful create or
	 * delete.
	 */
	private List<String> relationIds = new ArrayList<String>();
	
	private TeamAssociatedAdapter mAdapter;
	
	private ProgressDialog mProgressDialog;
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The clicked view's tag must be an Integer index into companyContacts, not a ListView
			// position, so the header row does not shift it.
			int pos = (Integer) v.getTag();
			if(companyContacts.get(pos).hasBind){
				TrackUtil.traceEvent("team_relation_relate", "解除关联");
			}else{
				TrackUtil.traceEvent("team_relation_relate", "关联团队");
			}
			// The current bind state picks the request: a bound team gets a delete, an unbound one
			// gets a create.
			createRelation(companyContacts.get(pos).networkId, companyContacts.get(pos).hasBind, pos);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_associated_team);
		this.initActionBar(this);
		// initView must run before loadData, because loading uses mRefresh and the load result
		// goes through mAdapter.
		initView();
		loadData();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.associated_team);
		mTitleBar.getTopRightBtn().setVisibility(View.GONE);
	}
	
	private void initView() {
		mRefresh = (PullToRefreshLayout) this.findViewById(R.id.ptr_layout);
		mListView = (ListView) this.findViewById(R.id.my_company_listview);
		// Inflated against the list for its layout params but not attached, since addHeaderView
		// adds it.
		View headerView = LayoutInflater.from(this).inflate(R.layout.team_associated_tips,mListView,false);
		mListView.addHeaderView(headerView);
		mAdapter = new TeamAssociatedAdapter(companyContacts, this, mListener);
		mListView.setAdapter(mAdapter);
	}
	
	private void loadData() {
		mDataHelper = new MyCompanyDataHelper(this);
		startLoadingMyCompany();
	}
	
	private void createRelation(final String networkId, final boolean hasBind, final int pos){
		showProgressDialog();
		TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
			// Both responses exist before the task runs, so run can fill one on the worker thread
			// and success can read it afterwards.
			RelationCreateResponse createResponse = new RelationCreateResponse();
			RelationDeleteResponse deleteResponse = new RelationDeleteResponse();
			@Override
			public void success(String data) {
				closeProgressDialog();
				if(hasBind){
					if(deleteResponse != null){
						if(deleteResponse.isOk()){
							// Removes by value, the String id, not by index.
							relationIds.remove(networkId);
							companyContacts.get(pos).hasBind = false;
							// Re-sorting moves the toggled team between the related and unrelated
							// groups.
							sortCompany(relationIds);
						}else{
							DialogFactory.showMyDialogHight(TeamAssociatedActivity.this, getString(R.string.tip), deleteResponse.getError()+"", getString(R.string.sure), null);
						}
					}
				}else{
					if(createResponse != null){
						if(createResponse.isOk()){
							relationIds.add(networkId);
							companyContacts.get(pos).hasBind = true;
							sortCompany(relationIds);
						}else{
							DialogFactory.showMyDialogHight(TeamAssociatedActivity.this, getString(R.string.tip), createResponse.getError()+"", getString(R.string.sure), null);
							TrackUtil.traceEvent("team_relation_excess");
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void run(String data) throws AbsException {
				if(hasBind){
					RelationDeleteRequest deleteRequestRequest = new RelationDeleteRequest();
					deleteRequestRequest.networkId = networkId;
					// doRemote fills deleteResponse, which success checks once the task completes.
					HttpRemoter.doRemote(deleteRequestRequest, deleteResponse);
				}else{
					RelationCreateRequest createRequest = new RelationCreateRequest();
					createRequest.networkId = networkId;
					HttpRemoter.doRemote(createRequest, createResponse);
				}
			}

			@Override
			public void fail(String data, AbsException e) {
				closeProgressDialog();
				// Concatenating "" turns a null message into the text "null" rather than failing.
				DialogFactory.showMyDialogHight(TeamAssociatedActivity.this, getString(R.string.tip), e.getMessage()+"", getString(R.string.sure), null);
			}
		});
		
	}
	
	private void startLoadingMyCompany() {
		mRefresh.setRefreshing(true);
		mLoadingTaskId = TaskManager.runInConcurrentTaskManager(null,
        		new TaskManager.TaskRunnable<String>() {
            RelationListResponse resp = new RelationListResponse();
            
            @Override
            public void success(String id) {
            	mRefresh.setRefreshing(false);
            	mRefresh.setRefreshComplete();
            	if (resp != null && resp.isOk()) {
            		// After one good load, pull-to-refresh is turned off; a failed load leaves it
            		// enabled so the user can retry.
            		mRefresh.setEnabled(false);
            		relationIds.clear();
            		// The server's list object replaces the field, so later adds and removes act
            		// on it.
            		relationIds = resp.relationIds;
            		sortCompany(relationIds);
                }
            }

            @Override
            public void run(String id) throws AbsException {
                // Local companies are read before the network call, so sortCompany in success has
                // both inputs.
                companyContacts = mDataHelper.queryJoined();
                RelationListRequest req = new RelationListRequest();
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(String taskId, AbsException e) {
            	mRefresh.setRefreshing(false);
            	mRefresh.setRefreshComplete();
            }
        });
	}
	
	/**
	 * Drops the user's own network (UserPrefs.getNetworkId()), sets hasBind from membership in
	 * relationIds, and puts related teams before unrelated ones, keeping their order within each
	 * group. Example: contacts A, B, C and self with ids [C] give C (bound), A, B.
	 */
	private void sortCompany(List<String> relationIds){
		if(relationIds.size() > 0){
				List<CompanyContact> relations = new ArrayList<CompanyContact>();
				List<CompanyContact> noRelations = new ArrayList<CompanyContact>();
				for(int index=0;index<companyContacts.size();index++){//过滤自己的网络,把参与的网络分类为已关联和未关联
				    	if(!companyContacts.get(index).networkId.equals(UserPrefs.getNetworkId())){
							// A match adds the contact to relations and breaks; only reaching the
							// last id without a match adds it to noRelations, so each contact
							// lands in exactly one group.
							for(int i=0;i<relationIds.size();i++){
								if(companyContacts.get(index).networkId.equals(relationIds.get(i))){
									companyContacts.get(index).hasBind = true;
									relations.add(companyContacts.get(index));
									break;
								}else if(i == relationIds.size()-1){
									companyContacts.get(index).hasBind = false;
									noRelations.add(companyContacts.get(index));
								}
							}
				    	}
				}
				companyContacts.clear();
				relations.addAll(noRelations);
				companyContacts = relations;
		}else{
			List<CompanyContact> relations = new ArrayList<CompanyContact>();
			for(int index=0;index<companyContacts.size();index++){
		    	if(!companyContacts.get(index).networkId.equals(UserPrefs.getNetworkId())){
	    			companyContacts.get(index).hasBind = false;
	    			relations.add(companyContacts.get(index));
		    	}
			}
			companyContacts.clear();
			companyContacts = relations;
		}
		mAdapter.reloadData(companyContacts);
		mAdapter.notifyDataSetChanged();
	}
	
	private void showProgressDialog() {
		// Only one dialog at a time; a second call while it is showing does nothing.
		if (mProgressDialog == null) {
			mProgressDialog = DialogFactory.getProgressDlg(TeamAssociatedActivity.this, getString(R.string.dealing_im));
			mProgressDialog.show();
		}
	}
	
	private void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Cleared so the next showProgressDialog creates a new dialog.
			mProgressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any dialog still open so it is not left on a destroyed activity.
		closeProgressDialog();
	}
}
