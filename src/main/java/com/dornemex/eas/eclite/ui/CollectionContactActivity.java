/*
 * Shows a letter-indexed list of people that the user picks from, then returns the picks to the
 * calling screen. onCreate finds the views and reads the launch extras. If no rows were passed in,
 * it loads them from a chat group, from the static NavOrgActivity.mPersonsCache, or by a remote
 * request for unallotted persons. One selection list is shared by the main list adapter and the
 * horizontal strip adapter; selectPerson, the select-all header and refreshBottomView change it
 * and then update the tick icon and the confirm button. The result goes back through the
 * IntentExtraData singleton with RESULT_OK, either from finish or from the confirm button, which
 * can also forward messages to a chat.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPersonsRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.contact.Presenter.PersonContactSelectPresenter;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 集合用户：选择转发用户。
 */
public class CollectionContactActivity extends SwipeBackActivity {

	public static final String FROMWHERE = "fromwhere";
	private IndexableListView mListView;
	private PersonChooseAdapter mAdapter;

	/**
	 * The same list instance is handed to both PersonChooseAdapter and SelectedPersonAdapter, so
	 * it must be changed in place; assigning a new list would leave both adapters showing the old
	 * one.
	 */
	private List<PersonDetail> selectedPersonDetails;

	/**
	 * Rows shown in the main list, in adapter order; the adapter keeps this instance, which is why
	 * the loaders below clear it and addAll instead of replacing it.
	 */
	private List<PersonDetail> mOriginalDetails;
	private TextView opened_deparment;

	private TextView confirmBtn;
	private RelativeLayout person_select_bottom_layout;
	private LinearLayout department_header_layout;
	private ImageView choose_tick;
	/**
	 * Open ids from the launch intent; when present, the persons they resolve to replace the
	 * preselection taken from IntentExtraData.
	 */
	private List<String> jsSelectedOpenIds;
	// 限制选择的最大个数
	private int limitCount = 0;

	public static final String INTENT_IS_FROM_WHAT = "intent_is_from_what";
	public static final String SELECTED_PERSON = "selected_person";
	/**
	 * Carried in Message.arg1 by sortOriginalDetails and matched by handler to refresh the main
	 * list.
	 */
	public final int REFRESH_ADAPTER = 1;
	private List<PersonDetail> tmpSelected;
	private String isFromTitle;
	public static final String INTENT_ORG_NAME = "intent_org_name";
	public static final String SELECTED_PERSON_ID = "selected_person_id";
	public static final String LIMIT_COUNT = "limit_count";
	private View orgEmptTipsView;
	private String fromwhere = "";
	/**
	 * Mirrors the select-all tick icon; updateSelectedPersons reads it to decide whether a header
	 * click selects every row or clears them.
	 */
	private boolean isContainAll = false;
	private boolean isConfirmToShare = false;
	private String orgName = "";
	/**
	 * False means single choice: selectPerson clears the selection before adding, and the
	 * select-all header is disabled.
	 */
	private boolean isMult = true;
	
	// //////////////// horizontal list view
	private HorizontalListView mHorizontalListView;
	private SelectedPersonAdapter mSelectedAdapter;
	/**
	 * Stays -1 until a background load starts; onDestroy cancels only a positive id.
	 */
	private int mLoadPersonTaskId = -1;
	private String groupIdFromChat = "";
	private boolean isFromChat = false;
	/**
	 * In chat mode, the group's current members taken from Cache; loaders mark them not selectable
	 * and updateSelectedPersons skips them.
	 */
	private List<PersonDetail> personDetailsTmp = new ArrayList<PersonDetail>();

	private boolean IsShowOrgName = false;
	private boolean isShowMyself = false;
	private boolean isFromAssignLeader = false;
	/**
	 * In assign-leader mode, ids of persons who stay listed but cannot be selected.
	 */
	ArrayList<String> leaderIds;
	// NOTE 多条转发时，点完确认按钮后，发送到会话
	private boolean isForwardMulti = false;
	private Intent forwardIntent;
	public static final String IS_FROM_UnallotPersonSelect = "IS_FROM_UnallotPersonSelect";
	public static final String IS_SHOW_MYSELF = "is_show_myself";

	private boolean isShowSelectAll = true; // 默认显示全选按钮

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.collection_contact_layout);
		initActionBar(this);
		// Finding the views must come before initViewsValue, which sets adapters and listeners on
		// them.
		initFindViews();
		initViewsValue();
		initViewsEvent();
	}

	private void initViewsEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes mOriginalDetails directly, since it is the adapter's
				// own list; rows whose isShowInSelectViewBottm is false ignore clicks.
				if (mOriginalDetails.get(position).isShowInSelectViewBottm) {
					selectPerson(mOriginalDetails.get(position));
				}
			}
		});
		department_header_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing selectedPersonDetails to refreshBottomView adds nothing new, but it
				// rewrites the confirm button count and refreshes both adapters after the toggle.
				updateSelectedPersons(mOriginalDetails);
				refreshBottomView(selectedPersonDetails);
			}
		});
	}

	/**
	 * Toggles select-all over the given rows, driven by isContainAll. Clearing removes every
	 * listed row from the selection. Selecting adds each row not yet selected, skipping rows
	 * marked not selectable and, in chat mode, current group members. The tick icon and the flag
	 * are then flipped.
	 */
	private void updateSelectedPersons(List<PersonDetail> mOriginalDetails) {
		if (isContainAll) {
			for (PersonDetail person : mOriginalDetails) {
				if (person != null && selectedPersonDetails.contains(person)) {
					selectedPersonDetails.remove(person);
				}
			}
			choose_tick.setImageResource(R.drawable.common_select_uncheck);
			isContainAll = false;
		} else {
			for (PersonDetail person : mOriginalDetails) {
				if (person != null && !selectedPersonDetails.contains(person)) {
					if (isFromChat && (personDetailsTmp != null && personDetailsTmp.size() > 0)) {
						if (personDetailsTmp.contains(person)) {
							continue;
						}
					}
					if (person.isShowInSelectViewBottm == false) {
						continue;
					}
					selectedPersonDetails.add(person);
				}
			}
			choose_tick.setImageResource(R.drawable.common_select_check);
			isContainAll = true;
		}
	}

	/**
	 * Returns true only when every selectable row is in checkedPersons; rows marked not selectable
	 * are ignored. For example, rows A (selectable) and B (not selectable) with selection {A} give
	 * true.
	 */
	private boolean checkTickStatus(List<PersonDetail> checkedPersons, List<PersonDetail> mOriginalDetails) {
		boolean isContainAllDatas = true;
		// An empty row list gives false, so the tick stays unchecked when nothing is listed.
		if (mOriginalDetails != null && mOriginalDetails.size() == 0) {
			return false;
		}
		for (PersonDetail person : mOriginalDetails) {
			if (person != null && person.isShowInSelectViewBottm && !checkedPersons.contains(person)) {
				isContainAllDatas = false;
				break;
			}
		}
		return isContainAllDatas;
	}

	private void initFindViews() {
		confirmBtn = (TextView) findViewById(R.id.confirm_btn);
		opened_deparment = (TextView) findViewById(R.id.opened_deparment);
		department_header_layout = (LinearLayout) findViewById(R.id.department_header_layout);
		person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
		choose_tick = (ImageView) findViewById(R.id.choose_tick);
		mListView = (IndexableListView) findViewById(R.id.collection_person_list_view);
		mListView.setFastScrollEnabled(true);
		orgEmptTipsView = findViewById(R.id.nav_org_empty_member);
	}

	private boolean isBottomBtnSelectEmpty = false;

	@SuppressWarnings("unchecked")
	private void initViewsValue() {
		isMult = getIntent().getBooleanExtra("is_multiple_choice", true);
		// The preselection arrives through the shared singleton, and clearing it right after
		// reading keeps it from leaking into the next screen that reads it.
		tmpSelected = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
		IntentExtraData.getInstance().clear();

		mOriginalDetails = (List<PersonDetail>) getIntent().getSerializableExtra("intent_original_datas");
		isConfirmToShare = getIntent().getBooleanExtra("intent_is_confirm_to_share", false);
		isFromTitle = getIntent().getStringExtra(INTENT_IS_FROM_WHAT);
		orgName = getIntent().getStringExtra(INTENT_ORG_NAME);
		isFromChat = getIntent().getBooleanExtra("intent_extra_from_chatting", false);
		forwardIntent = (Intent) getIntent().getParcelableExtra("forward_intent");
		isShowSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
		if (isFromChat) {
			groupIdFromChat = getIntent().getStringExtra("extra_intent_groupid_from_chat");
		}
		IsShowOrgName = getIntent().getBooleanExtra(IS_FROM_UnallotPersonSelect, false);
		isShowMyself = getIntent().getBooleanExtra(IS_SHOW_MYSELF, false);
		isFromAssignLeader = getIntent().getBooleanExtra("intent_is_from_assign_leader",false);
		leaderIds = (ArrayList<String>) getIntent().getSerializableExtra("intent_leaderid_list");
		if (isFromTitle == null)
			isFromTitle = "";
		getTitleBar().setTopTitle(isFromTitle);
		isForwardMulti = getIntent().getBooleanExtra("forward_multi_mode", false);
		limitCount = getIntent().getIntExtra(LIMIT_COUNT, 0);
		jsSelectedOpenIds = getIntent().getStringArrayListExtra(SELECTED_PERSON);
		if (jsSelectedOpenIds != null) {
			// Open ids passed by the launcher take priority over the singleton extra and are
			// resolved to PersonDetail records from local data.
			tmpSelected = XTPersonDataHelper.getInstance().getPersonsByOids(jsSelectedOpenIds);
		}
		isBottomBtnSelectEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);// 是否显示为空时的按钮状态
		if (!isMult) {
			department_header_layout.setEnabled(false);
		}
		if (selectedPersonDetails == null) {
			// Created before the adapters below, because both are built on this exact instance.
			selectedPersonDetails = new ArrayList<PersonDetail>();
		}
		// //////////////// horizontal list view
		mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
		mSelectedAdapter = new SelectedPersonAdapter(this, selectedPersonDetails);
		mHorizontalListView.setAdapter(mSelectedAdapter);
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a click position past the end of the selection, which the strip
				// can report while it redraws after a removal.
				if (position < selectedPersonDetails.size()) {
					PersonDetail p = selectedPersonDetails.get(position);
					if (p != null) {
						selectPerson(p);
					}
				}
			}
		});
		// //////////////// horizontal list view
		if (mOriginalDetails == null) {
			mOriginalDetails = new ArrayList<PersonDetail>();
		}
		// Blacklisted persons are filtered out before the adapter is built, so the adapter holds
		// the filtered list.
		mOriginalDetails = PersonContactSelectPresenter.returnNotBlackPersons(mOriginalDetails);

		mAdapter = new PersonChooseAdapter(this, mOriginalDetails, selectedPersonDetails);
		mAdapter.setIsDividerListView(true);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mAdapter);
		// Shows the bottom bar and header text only when rows are already present; the loaders
		// call it again once their rows arrive.
		initBottomSelect();

		// The two literals compare to each other, so the bottom confirm button branch is taken and
		// the title bar button stays invisible.
		if ("bottom_right".equals("top_right")) {
			confirmBtn.setVisibility(View.GONE);
			mTitleBar.setRightBtnStatus(View.VISIBLE);
			mTitleBar.setRightBtnText(getString(R.string.ext_527));
			mTitleBar.setRightBtnEnable(false);
			mTitleBar.setTopRightClickListener(confirm_btn);
		} else if ("bottom_right".equals("bottom_right")) {
			mTitleBar.setRightBtnStatus(View.INVISIBLE);
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setEnabled(false);
			confirmBtn.setOnClickListener(confirm_btn);
		}
		// Merges the preselected persons into the shared selection and sets the confirm label from
		// them; this must follow the adapter setup because it notifies both adapters.
		refreshBottomView(tmpSelected);
		// Runs after the preselection merge, so a full preselection starts with the tick checked.
		setChooseTickImageStatus();
		fromwhere = getIntent().getExtras().getString("fromwhere");
		
		if(isShowSelectAll) {
            department_header_layout.setVisibility(View.VISIBLE);
        } else {
            department_header_layout.setVisibility(View.GONE);
        }
		// With no rows passed in, the source is picked in order: a group id extra, then a
		// non-empty NavOrgActivity.mPersonsCache, then the unallotted department name; otherwise
		// the empty tip is shown.
		if (mOriginalDetails == null || mOriginalDetails.isEmpty()) {
			String groupId = getIntent().getStringExtra("extra_intent_groupid");
			if(!TextUtils.isEmpty(groupId)){
				mLoadPersonTaskId = TaskManager.runInConcurrentTaskManager(null,new TaskManager.TaskRunnable<Object>() {
							List<PersonDetail> tmpPersons;
							@Override
							public void run(Object data) throws AbsException {
								// Participants are loaded from the group cache, those lacking a
								// name are synced, and the list is reloaded only when the sync was
								// asked for at least one id.
								tmpPersons = GroupCacheItem.loadPaticipant(groupId);
									Group group = new Group();
									group.groupId = groupId;
									group.paticipant = tmpPersons;
									List<String> ids = sychPaticipants(group);
									if(ids!=null && ids.size()>0){
										tmpPersons = GroupCacheItem.loadPaticipant(groupId);
									}
								tmpPersons = PersonContactSelectPresenter.returnNotBlackPersons(tmpPersons);
								// Read from groupIdFromChat, which is set only in chat mode, not
								// from the groupId being loaded.
								personDetailsTmp = Cache.getSelectedPersonDetailsByGroupid(groupIdFromChat);
								if (tmpPersons != null && !tmpPersons.isEmpty()) {
									// Chat mode takes precedence over assign-leader mode; only one
									// kind of marking is applied.
									if (isFromChat && (personDetailsTmp != null && personDetailsTmp.size() > 0)) {
										for (int j = 0; j < tmpPersons.size(); j++) {
											if (personDetailsTmp.contains(tmpPersons.get(j))) {
												tmpPersons.get(j).isShowInSelectViewBottm = false;
											}
										}
									}else if(isFromAssignLeader && leaderIds!=null && leaderIds.size()>0){
										for (int i = 0; i < tmpPersons.size(); i++) {
											if(leaderIds.contains(tmpPersons.get(i).id)){
												tmpPersons.get(i).isShowInSelectViewBottm = false;
											}
										}
									}
									// Sorting happens in run so that success only has to copy the
									// ordered rows into the shared list.
									sortOriginalDetails(tmpPersons);
									
								}
							}
							
							@Override
							public void success(Object data) {
									if(tmpPersons!=null){
										if(mOriginalDetails==null){
											mOriginalDetails = new ArrayList<PersonDetail>();
										}
										mOriginalDetails.clear();
										mOriginalDetails.addAll(tmpPersons);
										// The tick state is recomputed because a preselection may
										// already cover every loaded selectable row.
										isContainAll =  checkTickStatus(selectedPersonDetails, mOriginalDetails);
										if(isContainAll){
											choose_tick.setImageResource(R.drawable.common_select_check);
										} else {
											choose_tick.setImageResource(R.drawable.common_select_uncheck);
										}
										if(mAdapter != null) {
										    mAdapter.notifyDataSetChanged();
										}
										if (tmpPersons.isEmpty()) {
											orgEmptTipsView.setVisibility(View.VISIBLE);
										} else {
											orgEmptTipsView.setVisibility(View.GONE);
										}
									}else{
										orgEmptTipsView.setVisibility(View.GONE);
									}
									initBottomSelect();
							}

							@Override
							public void fail(Object data,AbsException exception) {
								YZJLog.d("collectionfaileGroup",exception.getMsg());
							}
						});
				
			}
			//用户组 部门 机构
			else if (NavOrgActivity.mPersonsCache != null && !NavOrgActivity.mPersonsCache.isEmpty()) {
				// NavOrgActivity.mPersonsCache acts as a static handoff from the organisation
				// screen and is read once by this task.
				mLoadPersonTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
					private List<PersonDetail> personsTmp = new ArrayList<PersonDetail>();
					@Override
					public void success(Object data) {
						if(personsTmp!=null){
							if(mOriginalDetails==null){
								mOriginalDetails = new ArrayList<PersonDetail>();
							}
							mOriginalDetails.clear();
							mOriginalDetails.addAll(personsTmp);
						}
						initBottomSelect();
					}
					@Override
					public void run(Object data) throws AbsException {
						if (NavOrgActivity.mPersonsCache != null && !NavOrgActivity.mPersonsCache.isEmpty()) {
							personsTmp.addAll(NavOrgActivity.mPersonsCache);
							personDetailsTmp = Cache.getSelectedPersonDetailsByGroupid(groupIdFromChat);
							if (isFromChat && (personDetailsTmp != null && personDetailsTmp.size() > 0)) {
								for (int j = 0; j < personsTmp.size(); j++) {
									if (personDetailsTmp.contains(personsTmp.get(j))) {
										personsTmp.get(j).isShowInSelectViewBottm = false;
									}
								}
							}else if(isFromAssignLeader && leaderIds!=null && leaderIds.size()>0){
								for (int i = 0; i < personsTmp.size(); i++) {
									if(leaderIds.contains(personsTmp.get(i).id)){
										personsTmp.get(i).isShowInSelectViewBottm = false;
									}
								}
							}
							// The static cache is emptied and nulled after its rows are copied, so
							// a later open of this screen does not reuse them; onDestroy does the
							// same if this task never ran.
							if(NavOrgActivity.mPersonsCache!=null){
								NavOrgActivity.mPersonsCache.clear();
								NavOrgActivity.mPersonsCache = null;
							}
							sortOriginalDetails(personsTmp);
						}
					}

					@Override
					public void fail(Object data,AbsException exception) {
						YZJLog.d("collectionfaile",exception.toString());
					}
				});
			} else {
				// The unallotted-persons request runs only when the orgName extra equals the
				// unallotted department string.
				if (getResources().getString(R.string.org_unallot_department).equals(getIntent().getStringExtra("orgName"))) {//未分配用户
					mLoadPersonTaskId = TaskManager.runInConcurrentTaskManager(null,new TaskManager.TaskRunnable<Object>() {
						List<PersonDetail> tmpPersons;
						@Override
						public void run(Object data) throws AbsException {
							OrgPersonsRequest request = new OrgPersonsRequest();
							request.orgId = "unallotPersons";
							OrgPeronsResponse response = new OrgPeronsResponse();
							HttpRemoter.doRemote(request, response);
							if (response.isOk() && response.unallotPersons != null) {
								tmpPersons = new ArrayList<PersonDetail>();
								for (OrgInfo org : response.unallotPersons) {
									// Each returned entry is mapped to a cached PersonDetail by
									// personId; entries with no cached detail are dropped.
									PersonDetail pd = Cache.getPersonDetail(org.personId);
									if (pd != null) {
										tmpPersons.add(pd);
									}
								}
								tmpPersons = PersonContactSelectPresenter.returnNotBlackPersons(tmpPersons);
								personDetailsTmp = Cache.getSelectedPersonDetailsByGroupid(groupIdFromChat);
								if (tmpPersons != null) {
									List<PersonDetail> shown = new ArrayList<PersonDetail>();
									// Unless isShowMyself is set, the current user is left out by
									// comparing ids with Me.get().id.
									if(isShowMyself){//是否过滤自己
										shown.addAll(tmpPersons);
									}else{
										for (int i = 0; i < tmpPersons.size(); i++) {
											if(!tmpPersons.get(i).id.equals(Me.get().id)){
												shown.add(tmpPersons.get(i));
											}
										}
									}
									if (isFromChat && (personDetailsTmp != null && personDetailsTmp.size() > 0)) {
										for (int j = 0; j < shown.size(); j++) {
											if (personDetailsTmp.contains(shown.get(j))) {
												shown.get(j).isShowInSelectViewBottm = false;
											}
										}
									}else if(isFromAssignLeader && leaderIds!=null && leaderIds.size()>0){
										for (int i = 0; i < shown.size(); i++) {
											if(leaderIds.contains(shown.get(i).id)){
												shown.get(i).isShowInSelectViewBottm = false;
											}
										}
									}
									// The rows are sorted here; success() copies them into the
									// instance the adapter holds.
									sortOriginalDetails(shown);
									tmpPersons = shown;
								}
							}
						}
						
						@Override
						public void success(Object data) {
							// Rows are appended to the shared list, which is empty on this path
							// because this branch runs only when no rows were passed in.
							if(tmpPersons!=null){
								mOriginalDetails.addAll(tmpPersons);
							}
							if(mOriginalDetails.isEmpty()){
								orgEmptTipsView.setVisibility(View.VISIBLE);
							}else{
								orgEmptTipsView.setVisibility(View.GONE);
							}
							initBottomSelect();
						}

						@Override
						public void fail(Object data,AbsException exception) {
							YZJLog.d("collectionfail",exception.getMsg());
						}
					});
				} else {
					// No source applies, so the empty-members tip is shown.
					orgEmptTipsView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Collects ids of participants with an empty name and asks ActivityIntentTools to sync them
	 * for the group. Participants are first loaded from message data when the group has none. The
	 * returned ids tell the caller whether a reload is worth doing.
	 */
	private List<String> sychPaticipants(Group group) {
		List<String> ids = new ArrayList<String>();
		if(group.paticipant==null||group.paticipant.isEmpty()){
			group.paticipant = XTMessageDataHelper.loadPaticipant(group.groupId);
		}
		if (group.paticipant != null && !group.paticipant.isEmpty()) {
			for (PersonDetail person : group.paticipant) {
				if (person != null && person.id != null) {
					if (TextUtils.isEmpty(person.name)) {
						ids.add(person.id);
					}
				}
			}
			
			// 每批最多同步50个成员
			if(ids.size()<=50) {
				ActivityIntentTools.sychPaticipants(group, ids);
			} else {
				// Batches use subList views of ids; for 120 ids the loop sends [0,50), [50,100)
				// and [100,120), with end clamped to the size.
				for (int i = 0; i < ids.size(); i+=50) {
					int start = i;
					int end = start + 50 ;
					if(end > ids.size()) {
						end = ids.size();
					}
					List<String> newIds = ids.subList(start, end);
					ActivityIntentTools.sychPaticipants(group, newIds);
				}
			}
		}
		return ids;
	}
	
	/**
	 * Sets the bottom header text, using orgName when it has text, and shows the bottom bar once
	 * rows exist; the unallotted-person flag forces the generic label.
	 */
	private void initBottomSelect() {
		if (mOriginalDetails != null && mOriginalDetails.size() > 0) {
		    opened_deparment.setText((StringUtils.hasText(orgName)) ? orgName : getString(R.string.ext_526));
			if (IsShowOrgName) {
				opened_deparment.setText(getString(R.string.ext_526));
			}
			person_select_bottom_layout.setVisibility(View.VISIBLE);
		}
		if (isMult && mOriginalDetails != null && mOriginalDetails.size() > 0 && limitCount == 0) {
			department_header_layout.setVisibility(View.VISIBLE);
		} else {
			department_header_layout.setVisibility(View.GONE);
		}
		// This later check overwrites the visibility set just above, so isShowSelectAll alone
		// decides whether the header shows.
		if(isShowSelectAll) {
            department_header_layout.setVisibility(View.VISIBLE);
        } else {
            department_header_layout.setVisibility(View.GONE);
        }
		if(mAdapter != null) {
		    mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The tick is recomputed only while the header is visible; when hidden, isContainAll keeps its
	 * previous value.
	 */
	private void setChooseTickImageStatus() {
		if (department_header_layout.getVisibility() == View.VISIBLE) {
			isContainAll = checkTickStatus(selectedPersonDetails, mOriginalDetails);
			if (isContainAll) {
				choose_tick.setImageResource(R.drawable.common_select_check);
			} else {
				choose_tick.setImageResource(R.drawable.common_select_uncheck);
			}
		}
	}

	/**
	 * Null only refreshes the main list. Otherwise each selectable person in selectedDatas that is
	 * not yet selected is added, and the confirm label and enabled state are set from the size of
	 * selectedDatas.
	 */
	private void refreshBottomView(List<PersonDetail> selectedDatas) {
		if (selectedDatas == null) {
			mAdapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < selectedDatas.size(); i++) {
				PersonDetail person = selectedDatas.get(i);
				if (!selectedPersonDetails.contains(person)) {
					if (person.isShowInSelectViewBottm == false) {
						continue;
					}
					selectedPersonDetails.add(person);
				}
			}
			mSelectedAdapter.notifyDataSetChanged();
			if (selectedDatas.size() > 0) {
				if ("bottom_right".equals("bottom_right")) {
					// The count shown is the size of the list passed in, formatted into the
					// ext_528 string.
					confirmBtn.setText(String.format(getString(R.string.ext_528), selectedDatas.size()));
					confirmBtn.setEnabled(true);
				} else if ("bottom_right".equals("top_right")) {
					mTitleBar.setRightBtnText(String.format(getString(R.string.ext_528), selectedDatas.size()));
					mTitleBar.setRightBtnEnable(true);
				}
				person_select_bottom_layout.postInvalidate();
			} else {
				if ("bottom_right".equals("bottom_right")) {
					confirmBtn.setText(R.string.ext_527);
					confirmBtn.setEnabled(false);
				} else if ("bottom_right".equals("top_right")) {
					mTitleBar.setRightBtnText(R.string.ext_527);
					mTitleBar.setRightBtnEnable(false);
				}
			}
			// With isBottomBtnSelectEmpty set, the confirm button stays enabled even when nothing
			// is selected.
			if (isBottomBtnSelectEmpty) {
				confirmBtn.setEnabled(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles one person. Removing always succeeds. Adding clears the selection first in
	 * single-choice mode, then checks the limit, where limitCount 0 means no limit. Example: with
	 * a limit of 3 and 3 selected, a fourth tap shows the dialog and returns before any refresh.
	 */
	private void selectPerson(PersonDetail personDetail) {
		if (selectedPersonDetails.contains(personDetail)) {
			int position = selectedPersonDetails.indexOf(personDetail);
			selectedPersonDetails.remove(position);
		} else {
			if (!isMult) {
				selectedPersonDetails.clear();
			}
			if (limitCount != 0 && selectedPersonDetails.size() >= limitCount) {
				DialogFactory.showMyDialog1Btn(this, getString(R.string.tip),
						String.format(getString(R.string.ext_529), limitCount), getString(R.string.sure), null, true,
						true);
				return;
			} else {
				selectedPersonDetails.add(personDetail);
			}
		}
		// After each change the tick, the confirm label and both adapters are brought in line, and
		// the strip scrolls to its newest entry.
		setChooseTickImageStatus();
		if (selectedPersonDetails.size() > 0) {
			confirmBtn.setText(String.format(getString(R.string.ext_528), selectedPersonDetails.size()));
			confirmBtn.setEnabled(true);
		} else {
			confirmBtn.setText(R.string.ext_527);
			confirmBtn.setEnabled(false);
		}
		if (isBottomBtnSelectEmpty) {
			confirmBtn.setEnabled(true);
		}
		mAdapter.notifyDataSetChanged();
		mSelectedAdapter.notifyDataSetChanged();
		scrollHorizontalListViewEnd();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setTopTitle("");
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the overridden finish, so the current selection is reported to the
			// caller.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回所有数据给上一页
	 */
	private void sendSelectResult() {
		// The selection travels through the IntentExtraData singleton, not the Intent, and
		// RESULT_OK is set even when the user leaves without confirming.
		Intent result = new Intent();
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);
		setResult(RESULT_OK, result);
	}

	@Override
	public void finish() {
		// Every close through finish, including the title bar back button, reports the selection
		// first.
		sendSelectResult();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the background load by its id so its callbacks do not touch this activity after
		// it is destroyed.
		if (mLoadPersonTaskId > 0) {
			TaskManager.getInstance().getConcurrentEngineManager().cancelById(mLoadPersonTaskId, true);
		}
		// Clears the static handoff cache in case the load task never consumed it.
		if (NavOrgActivity.mPersonsCache != null) {
			NavOrgActivity.mPersonsCache.clear();
			NavOrgActivity.mPersonsCache = null;
		}
	}

	/**
	 * 返回所有数据给上一页
	 */
	private void confirmAndFinish() {
		// Calls super.finish directly to skip sendSelectResult, and adds intent_is_confirm_to_end
		// so the caller can tell a confirm from a plain close.
		Intent result = new Intent();
		IntentExtraData.getInstance().putExtra(selectedPersonDetails);
		result.putExtra("intent_is_confirm_to_end", true);
		// In multi-forward mode the stored forward intent is sent to the chat before closing, and
		// forward_multi_send tells the caller it happened.
		if (isForwardMulti) {
			ActivityIntentTools.multiForwardToChat(this, forwardIntent);
			result.putExtra("forward_multi_send", true);
		}
		setResult(RESULT_OK, result);
		super.finish();
	}

	/**
	 * 确认
	 */
	View.OnClickListener confirm_btn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// In share-confirm mode a dialog lists the chosen names, and confirmAndFinish runs
			// only on its confirm button; otherwise confirming closes at once.
			if (isConfirmToShare) {
				String title = getString(R.string.ext_530);
				String confirmContent = "";
				int length = selectedPersonDetails.size();
				for (int i = 0; i < length; i++) {
					// Names are joined with "、" and none follows the last one; A, B and C give
					// "A、B、C".
					if (i != length - 1) {
						confirmContent += selectedPersonDetails.get(i).name + "、";
					} else {
						confirmContent += selectedPersonDetails.get(i).name;
					}
				}
				DialogFactory.showMyDialogRelay(CollectionContactActivity.this, title, "", selectedPersonDetails,
						confirmContent, getString(R.string.cancel), null, getString(R.string.sure),
						new MyDialogBase.onBtnClickListener() {

							@Override
							public void onBtnClick(View view) {
								confirmAndFinish();
							}
						});
			} else {
				confirmAndFinish();
			}
		}
	};

	/**
	 * Sorts the given list in place: it copies, clears and re-adds each person with a sortLetter,
	 * then sorts. An empty or null list instead posts REFRESH_ADAPTER to the handler.
	 */
	private void sortOriginalDetails(List<PersonDetail> mOriginalDetails) {
		if (mOriginalDetails != null && mOriginalDetails.size() > 0) {
			List<PersonDetail> tmpOriginalDetails = new ArrayList<PersonDetail>();
			tmpOriginalDetails.addAll(mOriginalDetails);
			mOriginalDetails.clear();
			for (PersonDetail p : tmpOriginalDetails) {
				// The sortLetter is the uppercased first pinyin letter when it is A to Z,
				// otherwise "#"; a pinyin of "zhang" gives "Z".
				if (p.pinyin != null && p.pinyin.length() > 0) {
					String sortString = p.pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						p.sortLetter = sortString;
					} else {
						p.sortLetter = "#";
					}
				} else {
					// With no pinyin, the first letter of the name's pinyin initials is used; a
					// blank name gets "#".
					if (!com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(p.name)) {
						String namePinYin = PinyinUtils.pinyinFirstLetter(p.name);
						String sortString = namePinYin.substring(0, 1).toUpperCase();
						if (sortString.matches("[A-Z]")) {
							p.sortLetter = sortString;
						} else {
							p.sortLetter = "#";
						}
					} else {
						p.sortLetter = "#";
					}
				}
				mOriginalDetails.add(p);
			}
			// Rows with "#" sort after all lettered rows, and the rest compare by lowercase
			// pinyin; a null side returns -1.
			Collections.sort(mOriginalDetails, new Comparator<PersonDetail>() {
				@Override
				public int compare(PersonDetail lhs, PersonDetail rhs) {
					int i = -1;
					if (rhs == null || lhs == null) {
						return i;
					}
					// Two "#" rows compare equal, and a lettered row before a "#" row returns -1.
					if (rhs.sortLetter.equals("#")) {
						return lhs.sortLetter.equals("#") ? 0 : i;
					}
					if (lhs.sortLetter.equals("#")) {
						return 1;
					}

					// A blank pinyin is filled from the name's initials and written back to the
					// person, so later comparisons reuse it.
					if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(lhs.pinyin)) {
						lhs.pinyin = PinyinUtils.pinyinFirstLetter(lhs.name);
					}
					if (com.dornemex.eas.eclite.ui.utils.StringUtils.isStickBlank(rhs.pinyin)) {
						rhs.pinyin = PinyinUtils.pinyinFirstLetter(rhs.name);
					}
					i = lhs.pinyin.toLowerCase().compareTo(rhs.pinyin.toLowerCase());
					return i;
				}
			});
		} else {
			Message msg = handler.obtainMessage();
			msg.arg1 = REFRESH_ADAPTER;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Refreshes the main list when a message's arg1 equals REFRESH_ADAPTER; other messages are
	 * ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == REFRESH_ADAPTER) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	// //////////////// horizontal list view
	private void scrollHorizontalListViewEnd() {
		// The 100 ms delay gives the strip time to lay out the newly added entry before it selects
		// the last position.
		mHorizontalListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSelectedAdapter != null && mSelectedAdapter.getCount() > 0) {
					mHorizontalListView.setSelection(mSelectedAdapter.getCount() - 1);
				}
			}
		}, 100);
	}
	// //////////////// horizontal list view

}
