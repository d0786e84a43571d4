/*
 * Shows a group's managers and lets the user add or remove them, up to 5. initData resolves the
 * group from the "groupId" extra through Cache, or builds a new type-1 Group named after the
 * person in the user-id extra. It parses group.managerIds into list_managerIds and resolves those
 * ids to PersonDetail rows shown by PersonChooseAdapter. Removals arrive as DeleteManagerEvent on
 * the bus, which is registered only between onResume and onPause; additions come back from
 * SelectReplyContactActivity through onActivityResult. After a successful server call, either path
 * updates managers, list_managerIds and group.managerIds, and saves the group through
 * XTMessageDataHelper.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddManagerRequest;
import com.dornemex.eas.eclite.message.AddManagerResponse;
import com.dornemex.eas.eclite.message.DeleteManagerRequset;
import com.dornemex.eas.eclite.message.DeleteManagerResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SetGroupManagersActivity extends SwipeBackActivity{
	
	private final int MODEL_EDIT = 1;
	private final int MODEL_NORMAL = 2;
	private final int GOTO_ADD_MANAGER_REQUEST_CODE = 10;
	/**
	 * Holds the mode the next toggle switches into: it starts as MODEL_EDIT, so the first tap
	 * enters edit mode, and changeShowModel flips it each time.
	 */
	private int MODEL = MODEL_EDIT;
	
	TextView tv_managers;
	ListView listview_managers;
	LinearLayout ll_add_group_manager;
	TextView tv_add_group_manager;
	
	Group group;
	private String groupId;
	private String userId;
	/**
	 * Raw managerIds string from the group, stored by changeManagerIds2List.
	 */
	String managerIds;
	
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.act_set_groupmanagers);
	    initActionBar(this);
	    initFindView();
	    initData();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Bus registration is paired with onPause, so delete events are handled only while this
		// screen is in the foreground.
		BusProvider.register(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		BusProvider.unregister(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
		mTitleBar.setTopTitle(getString(R.string.chat_setting_changer_manager));
		mTitleBar.setRightBtnText(getString(R.string.edit));
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Passes MODEL, which is the mode to enter next, not the current one.
				changeShowModel(MODEL);
				TrackUtil.traceEvent("session_settings_manager_edit","TitleBar");
			}
		});
	}
	
	
	private void initFindView() {
		
		tv_managers = (TextView) findViewById(R.id.tv_managers);
		listview_managers = (ListView) findViewById(R.id.listview_managers);
		ll_add_group_manager = (LinearLayout) findViewById(R.id.ll_add_group_manager);
		tv_add_group_manager = (TextView) findViewById(R.id.tv_add_group_manager);
		
		ll_add_group_manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoSelectReplyContactActivity();
			}
		});
		
		
		listview_managers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes the managers field directly; this works because the adapter was built on
				// the same list and adds and removes mutate it in place.
				PersonDetail pd = managers.get(position);
				if(pd != null){
					ActivityIntentTools.gotoPersonInfoActivity(SetGroupManagersActivity.this, pd);
				}
			}
		});
		
		listview_managers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long-press toggles the mode exactly like the title button; returning true
				// consumes the press so no item click follows.
				changeShowModel(MODEL);
				TrackUtil.traceEvent("session_settings_manager_edit","LongClick");
				return true;
			}
		});
	}

	/**
	 * Can become null when the group has no manager ids; the add path recreates it before
	 * appending.
	 */
	List<String> list_managerIds = new ArrayList<String>();
	List<PersonDetail> managers = new ArrayList<PersonDetail>();
	/**
	 * Passed to the adapter; no code in this class writes to it.
	 */
	List<PersonDetail> selectManagers = new ArrayList<PersonDetail>();
	PersonChooseAdapter managerAdapter;
	
	private void initData() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		userId = intent.getStringExtra("intent_from_chatsetting_userid");
		
		if(!StringUtils.isBlank(groupId)){
			// A null result from the cache makes the screen finish below.
			group = Cache.loadGroup(groupId);
		}else{
			try {
				// With neither a group id nor a user id, the screen finishes at once. An exception
				// is only logged, leaving group null, so the null check below finishes it.
				if(!StringUtils.isStickBlank(userId)){
					PersonDetail pDetail = Cache.getPersonDetail(userId);
					group = new Group();
					group.groupType = 1;
					if(pDetail != null){
						group.groupName = pDetail.name;
					}
				}else{
					finish();	
					return;
				}
			} catch (Exception e) {
				YZJLog.e("setGroupManagerActivity",e.getMessage()+"");
			}
		}
		
		if(group == null){
			finish();
		}else{
			list_managerIds = changeManagerIds2List(group);
			
			managers = loadManagersPersonDetailFromGroup(list_managerIds);
			// No ids gives null here; an empty list keeps the adapter and every size() call
			// working.
			if(managers == null){
				managers = new ArrayList<PersonDetail>();
			}
			
			managerAdapter = new PersonChooseAdapter(this, managers, selectManagers);
			managerAdapter.setShowDeleteBtn(false);
			managerAdapter.setIsHideLeftBtn(true);
			
			// The cap of 5 is written into the header; for example, 3 managers shows the label
			// followed by "(3/5)".
			tv_managers.setText(String.format("%1$s(%2$d/%3$d)", getString(R.string.common_mask_tips_admin), managers.size(), 5));
			
			listview_managers.setAdapter(managerAdapter);
			
			// This initial state reads group.managerList, while later refreshes in changeShowModel
			// and refreshUIWhenAddManager read managers.size().
			if(group.managerList != null && group.managerList.size() >= 5){
				ll_add_group_manager.setEnabled(false);
				tv_add_group_manager.setTextColor(this.getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
			}else{
				ll_add_group_manager.setEnabled(true);
				tv_add_group_manager.setTextColor(this.getResources().getColor(R.color.accent_fc5));
			}
			
		}
	}


	/**
	 * 改变列表显示模式
	 */
	private void changeShowModel(int model) {
		// Entering edit mode always disables the add row; leaving it re-applies the 5-manager cap.
		if(model == MODEL_EDIT){
			mTitleBar.setRightBtnText(getString(R.string.done));
			managerAdapter.setShowDeleteBtn(true);
			managerAdapter.notifyDataSetChanged();
			ll_add_group_manager.setEnabled(false);
			tv_add_group_manager.setTextColor(this.getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
			MODEL = MODEL_NORMAL;
		}else{
			mTitleBar.setRightBtnText(getString(R.string.edit));
			managerAdapter.setShowDeleteBtn(false);
			managerAdapter.notifyDataSetChanged();
			if(managers != null && managers.size() >= 5){
				ll_add_group_manager.setEnabled(false);
				tv_add_group_manager.setTextColor(this.getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
			}else{
				ll_add_group_manager.setEnabled(true);
				tv_add_group_manager.setTextColor(this.getResources().getColor(R.color.accent_fc5));
			}
			MODEL = MODEL_EDIT;
		}
	}


	/**
	 * 取得group中的manager的id集合
	 * @param group
	 */
	private List<String> changeManagerIds2List(Group group) {
		// Returns null for a null group or blank ids. A string without "[" is taken as one id
		// ("abc" gives ["abc"]); otherwise it is parsed as JSON ('["a","b"]' gives ["a","b"]). A
		// malformed array makes the constructor throw, leaving the list empty.
		List<String> list = null;
		if(group!=null && !StringUtils.isStickBlank(group.managerIds)){
			list = new ArrayList<String>();
			managerIds = group.managerIds;
			if(managerIds.indexOf("[")<0){
				list.add(managerIds);
			}else{
				try {
					JSONArray ja = new JSONArray(managerIds);
					for(int i=0; i<ja.length(); i++){
						list.add(ja.get(i).toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * 根据管理员id集合从群组中取得管理员详情
	 * @param list_managerIds
	 * @return
	 */
	private List<PersonDetail> loadManagersPersonDetailFromGroup(List<String> list_managerIds){
		List<PersonDetail> managers = null;
		
		if(list_managerIds != null && list_managerIds.size()>0){
			managers = XTPersonDataHelper.getInstance().getPersonsByIdsInGroup(group,list_managerIds);
		}
		
		return managers;
	}

	@Subscribe
	public void remoteDeleteManager(final DeleteManagerEvent deleteEvent){
		
		// Ignores events with no manager id.
		if(deleteEvent == null || StringUtils.isStickBlank(deleteEvent.managerId)){
			return;
		}
		
		if(managers != null){
			//管理员少应该不可删除	
			if(managers.size() == 1){
				DialogFactory.showMyDialog1Btn(this, "", getString(R.string.manager_min_tips), getString(R.string.sure), null);
			}else{
				DialogFactory.showMyDialog2Btn(this, "", getString(R.string.delete_manager_tips), getString(R.string.cancel), null, getString(R.string.sure), 
						new MyDialogBase.onBtnClickListener() {
			
					@Override
					public void onBtnClick(View v) {
						
						DeleteManagerRequset request = new DeleteManagerRequset();
						request.groupId = groupId;
						String delManagerId = deleteEvent.managerId;
						
						// When the id is the current user's and the group is external, the user's
						// external id is sent instead; every other case sends the event's id
						// unchanged.
						if(Me.get().isCurrentMe(delManagerId)){
							if(group != null && group.isExtGroup()) {
								delManagerId = Me.get().getExtId();
							} else {
								delManagerId = deleteEvent.managerId;
							}
						} else {
							delManagerId = deleteEvent.managerId;
						}
						
						request.managerId.add(delManagerId);
						
						DeleteManagerResponse rsp = new DeleteManagerResponse();
						final String finalDelManagerId = delManagerId;
						NetInterface.doSimpleHttpRemoter(request, rsp, new AsynCallback<Response>() {
							
							@Override
							public void callback(Response r) {
								if(r.isSuccess()){
									// Removing oneself updates the stored ids and closes the
									// screen, so the list below is not touched.
									if(finalDelManagerId.equals(Me.get().id) || finalDelManagerId.equals(Me.get().getExtId())){
										//如果被删除的是自己,在本地将自己的id从managerids里删除
										updateGroupInDB(finalDelManagerId);
										finish();
										return;
									}else{
										//否则将对方从管理员列表干掉
										for(int i=0; i<managers.size(); i++){
											if(managers.get(i).id.equals(finalDelManagerId)){
												managers.remove(i);
												managerAdapter.notifyDataSetChanged();
												
												tv_managers.setText(String.format("%1$s(%2$d/%3$d)", getString(R.string.manager_im), managers.size(), 5));
												break;
											}
										}
									}
									// For another manager, the stored group is updated after the
									// list.
									updateGroupInDB(finalDelManagerId);
								}else{
									ToastUtils.showMessage(SetGroupManagersActivity.this, r.getError().toString());
								}
							}
						});
					}
				});
			}
		}
	}
	
	/**
	 * 去往联系人选择页面
	 */
	private void gotoSelectReplyContactActivity(){
		Intent intent = new Intent();
		intent.setClass(this, SelectReplyContactActivity.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("intent_from_chatsetting_userid", userId);
		// Passes the group, the user, the flag and the current manager count to the picker.
		intent.putExtra("intent_not_show_managers", true);
		intent.putExtra("intent_managers_numbers", managers.size());
		startActivityForResult(intent, GOTO_ADD_MANAGER_REQUEST_CODE);
		TrackUtil.traceEvent("session_settings_manager_add");
	}
	
	
	
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode,
				resultCode, data);
		if (requestCode == GOTO_ADD_MANAGER_REQUEST_CODE && Activity.RESULT_OK == resultCode) {
			// Unchecked cast; a null or empty result sends no request.
			List<PersonDetail> result = (List<PersonDetail>) data.getSerializableExtra("intent_add_manager_result");

			if(result != null && result.size() > 0){
				remoteAddGroupManagers(result);
			}
		}
	}
	
	/**
	 * 远程添加管理员
	 * @param managers
	 */
	public void remoteAddGroupManagers(final List<PersonDetail> managers){
		
		// The parameter hides the managers field, so inside the callback "managers" means the
		// newly picked people, not the displayed list.
		if(managers != null && managers.size() > 0){
			AddManagerRequest request = new AddManagerRequest();
			
			final List<String> ids = new ArrayList<String>();
			for (PersonDetail personDetail : managers) {
				ids.add(personDetail.id);
			}
			
			request.groupId = groupId;
			request.managerId.addAll(ids);
			AddManagerResponse response = new AddManagerResponse();
			NetInterface.doSimpleHttpRemoter(request, response,
					new AsynCallback<Response>() {
						@Override
						public void callback(Response r) {
							if (r.isSuccess()) {
								// Appends the picked people to the displayed list before the
								// stored ids are rebuilt.
								refreshUIWhenAddManager(managers);
								
								if(group != null){
									List<String> ids = new ArrayList<String>();
									// The new ids are appended to list_managerIds, and the stored
									// managerIds are rebuilt from that list.
									if(list_managerIds == null){
										list_managerIds = new ArrayList<String>();
									}
									for(int i=0; i<managers.size(); i++){
										ids.add(managers.get(i).id);
										list_managerIds.add(managers.get(i).id);
									}
									
									// For example, stored ["a"] plus picked "b" is saved as
									// ["a","b"].
									group.managerIds = changeListToJsonArrayString(list_managerIds);
									XTMessageDataHelper mDataHelper = new XTMessageDataHelper(SetGroupManagersActivity.this);
									mDataHelper.update(group);
								}
							}else{
								ToastUtils.showMessage(SetGroupManagersActivity.this, r.getError());
							}
						}
					});

		}
	}
	
	/**
	 * 在添加管理员后刷新UI
	 * @param persons
	 */
	private void refreshUIWhenAddManager(List<PersonDetail> persons){
		// Appends the new people and applies the same 5-manager cap to the add row as
		// changeShowModel.
		if(managers != null && managers != null){
			managers.addAll(persons);
			managerAdapter.notifyDataSetChanged();
			tv_managers.setText(String.format("%1$s(%2$d/%3$d)", getString(R.string.common_mask_tips_admin), managers.size(), 5));
			
			//如果管理员数量到达允许的最大值
			if(managers.size() >= 5){
				tv_add_group_manager.setTextColor(this.getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
				ll_add_group_manager.setEnabled(false);
			}else{
				tv_add_group_manager.setTextColor(this.getResources().getColor(R.color.accent_fc5));
				ll_add_group_manager.setEnabled(true);
			}
		}
	}
	
	/**
	 * A null or empty list gives an empty string rather than "[]"; for example, ["a","b"] gives
	 * the JSON text ["a","b"].
	 */
	private String changeListToJsonArrayString(List<String> ids){
		String result = "";
		if(ids != null && ids.size() > 0){
			JSONArray ja = new JSONArray();
			for(int i=0; i<ids.size(); i++){
				ja.put(ids.get(i));
			}
			result = ja.toString();
		}
		return result;
	}
	
	/**
	 * 将本地的group缓存更新,去除计划删除的manager
	 */
	private void updateGroupInDB(String managerIds){
		// Takes one manager id, removes it from list_managerIds, re-serializes the list and saves
		// the group; a blank id changes nothing.
		if(StringUtils.isStickBlank(managerIds)){
			return;
		}
		// With no id list loaded, nothing is saved.
		if(list_managerIds != null){
			
			for(int i=0; i<list_managerIds.size(); i++){
				if(list_managerIds.contains(managerIds)){
					list_managerIds.remove(managerIds);
				}
			}
			String newMangerIds = changeListToJsonArrayString(list_managerIds);
			if(group != null){
				group.managerIds = newMangerIds;
				XTMessageDataHelper mDataHelper = new XTMessageDataHelper(this);
				mDataHelper.update(group);
			}
		}
	}
}
