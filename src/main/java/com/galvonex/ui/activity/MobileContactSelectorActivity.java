/*
 * Lets the user pick phone contacts, shown in an indexed list with a header of invite entries, and
 * collects the picks in a horizontal strip with a confirm button. Each pick is held twice in step:
 * as PhonePeople in selectedPhonePeople, which drives the list's check marks, and as PersonDetail
 * in selectedPersonDetails, which drives the strip and the confirm count. The presenter loads and
 * filters the contacts and reports back through the IMobileContactSelectorView methods. Intent
 * flags read first in onCreate decide which header rows show and what confirm does: either hand
 * the picks back through the IntentExtraData singleton, or ask the presenter to start a group chat
 * with groupShare. A broadcast receiver registered in onCreate and unregistered in onDestroy
 * passes invite-to-group results to the presenter.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.adapters.LocalMobileContactAdapter;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.iview.IMobileContactSelectorView;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地通讯录选择，发起群聊
 * 
 */
public class MobileContactSelectorActivity extends SwipeBackActivity implements View.OnClickListener, IMobileContactSelectorView {
	
	/** 来自人员选择页标识 **/
	public static final String INTENT_ISFROM_PERSONCONTACTSELECT = "intent_isfrom_personcontactselect";
	
	/**
	 * Request code for InvitesPhoneNumberActivity; onActivityResult adds the returned name and
	 * phone to the strip only for this code.
	 */
	public final int REQ_TO_INVITE_PHONE_NUMBER = 0X01;
	/** 人员列表 **/
	IndexableListView lv_contact;
	
	RelativeLayout person_select_bottom_layout;
	
	LinearLayout ll_search_footer;
	
	LinearLayout ll_selector_header_root;
	
	/** 手机联系人权限 **/
	LinearLayout ll_mobile_permission_root;
	
	/** 通讯录list适配器 **/
	LocalMobileContactAdapter adapter;
	
	private SelectedPersonAdapter mSelectedAdapter;
	private HorizontalListView mHorizontalListView;
	TextView confirm_btn;
	
	private ArrayList<PersonDetail> selectedPersonDetails;
	private List<PhonePeople> selectedPhonePeople;
	
	List<PhonePeople> personDetailList;
	
	TextView searchBtn;
	EditText et_search; // 搜索关键字
	
	/** 清除关键字按钮 **/
	ImageView search_header_clear;
	
	/** header root **/
	LinearLayout ll_invite_phone_number,ll_mobile_contacts, ll_input_phoneinvite, ll_add_extraf_namecard;
	RelativeLayout ll_wechat_invite;
	private TextView tv_mobile_contactinvite_tip;
	
	private View mHeaderLayout;
	
	private boolean isFromPersonContactSelect = false;
	public static final String INTENT_ISFROM_CREATE_COMPANY = "intent_isfrom_create_company";
	private boolean isFromCreateCompany = false;
	public static final String INTENT_ISFROM_NEWSMSGFRAGMENT_ADD_EXTFRIEND = "intent_isfrom_newsmsgfragment_add_extfriend";
	/** 手机通讯录添加外部人员入口标识 **/
	private boolean mIsFromNewsMsgFragmentAddExtfriend = false;
	
	/**
	 * 群分享时使用
	 */
	private Group groupShare;
	
	/**
	 * Created last in onCreate, so contact loading starts after the list, adapters and listeners
	 * exist.
	 */
	IMobileContactSelectorPresenter presenter;
	
	/**
	 * When true, setBottomConfirmBtnText keeps confirm enabled even with nothing picked.
	 */
	private boolean isBottomBtnSelectedEmpty = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mobilecontact_selector);
		initActionBar(this);
		
		// Flags must be read before initHeaderView and initData, which choose visibility and
		// adapter modes from them.
		initIntentData();
		initLayout();
		initHeaderView();
		initFooterView();
		initData();
		initListener();
		
		initPresenter();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galvonex.share.invitejoingroup");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}
	
	// to delete the group in currently sharing just now
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.galvonex.share.invitejoingroup".equals(intent.getAction())) {
				if(intent != null){
					boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
					// Hands over the success flag together with the group most recently passed in
					// through setGroup.
					presenter.delSingleGroup(isSuccess, groupShare);
				}
			
			}

		}
	};
	
	private void initIntentData() {
		Intent intent = MobileContactSelectorActivity.this.getIntent();
		if (intent != null) {
			isFromPersonContactSelect = intent.getBooleanExtra(INTENT_ISFROM_PERSONCONTACTSELECT, false);
			isFromCreateCompany = intent.getBooleanExtra(INTENT_ISFROM_CREATE_COMPANY, false);
			mIsFromNewsMsgFragmentAddExtfriend = intent.getBooleanExtra(INTENT_ISFROM_NEWSMSGFRAGMENT_ADD_EXTFRIEND, false);
			isBottomBtnSelectedEmpty = intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
		}
	}
	
	private void initLayout() {
		lv_contact = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
		lv_contact.setDivider(null);
		lv_contact.setDividerHeight(0);
		lv_contact.setFastScrollEnabled(true);
		
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		searchBtn.setVisibility(View.GONE);
		
		et_search = (EditText) findViewById(R.id.txtSearchedit);
		
		search_header_clear = (ImageView) findViewById(R.id.search_header_clear);
		
		mHorizontalListView = (HorizontalListView)findViewById(R.id.hlv_selected_person);
		confirm_btn = (TextView)findViewById(R.id.confirm_btn);
		
		person_select_bottom_layout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
		
		// Confirm starts disabled; setBottomConfirmBtnText enables it once something is picked.
		confirm_btn.setFocusable(false);
		confirm_btn.setClickable(false);
		confirm_btn.setEnabled(false);
		
		initSearchBox();
		
		lv_contact.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityUtils.hideInputManager( MobileContactSelectorActivity.this);
				// Returning false hides the keyboard without consuming the touch, so scrolling and
				// item clicks still work.
				return false;
			}
		});
	}
	
	private void initHeaderView() {
		mHeaderLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.act_mobilecontact_selector_header, null);
		
		ll_selector_header_root = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_selector_header_root);
		
		ll_invite_phone_number = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_invite_phone_number);
		ll_wechat_invite = (RelativeLayout) mHeaderLayout.findViewById(R.id.ll_wechat_invite);
		ll_mobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_mobile_contacts);
		ll_input_phoneinvite = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_input_phoneinvite);
		tv_mobile_contactinvite_tip = (TextView) mHeaderLayout.findViewById(R.id.tv_mobile_contactinvite_tip);
		ll_add_extraf_namecard = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_add_extraf_namecard);
		
		tv_mobile_contactinvite_tip.setVisibility(View.VISIBLE);
		ll_mobile_contacts.setVisibility(View.GONE);

		// Header and footer are added before initData calls setAdapter; older ListView versions
		// reject addHeaderView after an adapter is set.
		lv_contact.addHeaderView(mHeaderLayout);
		
		if (isFromPersonContactSelect) {
			ll_selector_header_root.setVisibility(View.GONE);
		}
		
		// The flag blocks run in order, so a later one can override an earlier one. Create-company
		// mode hides the header root but still shows the invite-by-number row.
		if (isFromCreateCompany) {
			ll_selector_header_root.setVisibility(View.GONE);
			ll_invite_phone_number.setVisibility(View.VISIBLE);
		}
		
		// Add-external-friend mode hides the tip and the bottom selection bar and shows the
		// name-card row instead.
		if (mIsFromNewsMsgFragmentAddExtfriend) {
			tv_mobile_contactinvite_tip.setVisibility(View.GONE);
			ll_add_extraf_namecard.setVisibility(View.VISIBLE);
			ll_mobile_contacts.setVisibility(View.GONE);
			person_select_bottom_layout.setVisibility(View.GONE);
		}
	}
	
	private void initFooterView() {
		ll_search_footer = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.mobile_contact_selector_permission, null);
		
		ll_mobile_permission_root = (LinearLayout) ll_search_footer.findViewById(R.id.ll_mobile_permission_root);
		ll_mobile_permission_root.setVisibility(View.GONE);
		
		lv_contact.addFooterView(ll_search_footer);
	}
	
	private void initData() {
		
		// The adapter keeps this same list instance, so refreshListView changes its contents in
		// place rather than replacing it.
		personDetailList = new ArrayList<PhonePeople>();
		selectedPersonDetails = new ArrayList<PersonDetail>();
		selectedPhonePeople = new ArrayList<PhonePeople>();
		
		adapter = new LocalMobileContactAdapter(MobileContactSelectorActivity.this, personDetailList);
		adapter.setShowAddBtn(false);
		adapter.setShowSelectorCircle(true);
		
		lv_contact.setAdapter(adapter);
		
		mSelectedAdapter = new SelectedPersonAdapter(MobileContactSelectorActivity.this, selectedPersonDetails);
		
		// In add-external-friend mode, each row shows an add button instead of a selection circle.
		// Taps on that button reach onAddExtFriendBtnClicked.
		if (mIsFromNewsMsgFragmentAddExtfriend) {
			adapter.setShowAddBtn(true);
			adapter.setShowSelectorCircle(false);
		}
		
		mHorizontalListView.setAdapter(mSelectedAdapter);
	}
	
	private void initListener() {
		ll_wechat_invite.setOnClickListener(this);
		ll_mobile_contacts.setOnClickListener(this);
		ll_input_phoneinvite.setOnClickListener(this);
		search_header_clear.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		ll_invite_phone_number.setOnClickListener(this);
		ll_add_extraf_namecard.setOnClickListener(this);
		
		lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳过HeaderView
				if (view != mHeaderLayout) {
					// List positions count header rows, so the header count is subtracted to index
					// personDetailList. For example, with one header, position 3 maps to index 2.
					if (personDetailList.size() > 0) {
						int countHeaderView = lv_contact.getHeaderViewsCount();
						
						final PhonePeople person = personDetailList.get(position - countHeaderView);
						
						if (person != null) {
							selectPersons(person);
						}
					}
				}
			}
			
		});

		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Strip positions index selectedPersonDetails directly, since that list backs the
				// strip adapter.
				cancleSelectPerson(selectedPersonDetails.get(position));
			}
		});
		
		adapter.setOnContactAdapterBtnClickedListener(new LocalMobileContactAdapter.SetOnContactAdapterBtnClicked() {
			@Override
			public void onAddExtFriendBtnClicked(int position) {
				if (position >= 0) {
					if (personDetailList.isEmpty()) {
						return;
					}
					// This position comes from the contact adapter itself, so no header offset is
					// subtracted.
					PhonePeople phonePeople = personDetailList.get(position);
					if (phonePeople != null) {
						presenter.remoteAddExtFriend(phonePeople);
					}
				}
			}
		});
	}
	
	private void initPresenter() {
		presenter = new MobileContactSelectorPresenter(this);
		presenter.setView(this);
		
		// Add-external-friend mode asks the presenter to include all contacts and passes true to
		// the load call; other modes pass false.
		if (mIsFromNewsMsgFragmentAddExtfriend) {
			presenter.isShowAllContacts(true);//显示所有联系人
			presenter.startLoadMobileContacts(true);
		} else {
			presenter.startLoadMobileContacts(false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQ_TO_INVITE_PHONE_NUMBER:
			if (data != null) {
				// 填加选中的人的信息到底部
				if (resultCode == RESULT_OK) {
					// Builds a strip entry from the invite screen's reply. Its id comes from the
					// current time in milliseconds, so it matches no contact in
					// selectedPhonePeople. Removing it from the strip therefore clears no list
					// check mark.
					String nameResult = data.getStringExtra("result_name_back");
					String phoneResult = data.getStringExtra("result_phone_back");
					
					PersonDetail personDetail = new PersonDetail();
					personDetail.id = System.currentTimeMillis() + "";
					personDetail.defaultPhone = phoneResult;
					
					// The phone number serves as the name unless StringUtils.isStickBlank reports
					// the returned name blank. For example, a reply with an empty name shows the
					// number.
					String name = phoneResult;
					if (!StringUtils.isStickBlank(nameResult)) {
						name = nameResult;
					}
					personDetail.name = name;
					
					if (selectedPersonDetails == null) {
						selectedPersonDetails = new ArrayList<PersonDetail>();
					}
					selectedPersonDetails.add(personDetail);
					mSelectedAdapter.notifyDataSetChanged();
					setBottomConfirmBtnText(selectedPersonDetails);
				}
			}
			
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		
		mTitleBar.setTopTitle(getString(R.string.personcontactselect_default_title));
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPress();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The back key and the title bar's left button both go through onBackPress.
		onBackPress();
		super.onBackPressed();
	}
	
	private void onBackPress() {
		// In person-contact-select mode, the picks travel through the IntentExtraData singleton,
		// and the result intent itself carries no extras.
		if (isFromPersonContactSelect) {
			Intent intent = new Intent();
			if (selectedPersonDetails != null) {
				IntentExtraData.getInstance().putExtra(selectedPersonDetails);
			}
			MobileContactSelectorActivity.this.setResult(RESULT_OK, intent);
		}
		finish();
	}
	
	@Override
	public void onClick(View v) {
		Intent toInvitePhoneNumber = null;
		switch (v.getId()) {
		case R.id.ll_wechat_invite:
			if (mIsFromNewsMsgFragmentAddExtfriend) {
				// For the ll_wechat_invite row, add-external-friend mode asks the presenter for an
				// invite URL; other modes invite using groupShare.
				presenter.getInviteUrlToWechat();
			} else {
				presenter.inviteWechatToYZJ(groupShare);
			}
			
			break;
		case R.id.ll_input_phoneinvite:
			if (mIsFromNewsMsgFragmentAddExtfriend) {
				presenter.gotoInvitePhoneNumbers();
			} else {
				// Outside add-external-friend mode, this row opens the same invite screen, with
				// the same request code, as ll_invite_phone_number.
				toInvitePhoneNumber = new Intent();
				toInvitePhoneNumber.setClass(MobileContactSelectorActivity.this, InvitesPhoneNumberActivity.class);
				toInvitePhoneNumber.putExtra("intent_is_from_mobilecontactselector", true);
				startActivityForResult(toInvitePhoneNumber, REQ_TO_INVITE_PHONE_NUMBER);
			}
			
			break;
		
		case R.id.ll_add_extraf_namecard:
			toInvitePhoneNumber = new Intent();
			toInvitePhoneNumber.setClass(this, MyNameCardActivity.class);
			startActivity(toInvitePhoneNumber);
			break;
		case R.id.ll_invite_phone_number:
			toInvitePhoneNumber = new Intent();
			toInvitePhoneNumber.setClass(MobileContactSelectorActivity.this, InvitesPhoneNumberActivity.class);
			toInvitePhoneNumber.putExtra("intent_is_from_mobilecontactselector", true);
			startActivityForResult(toInvitePhoneNumber, REQ_TO_INVITE_PHONE_NUMBER);
			break;
		case R.id.search_header_clear:
			// Clearing the text fires the search watcher, so the presenter also receives an empty
			// keyword.
			et_search.setText("");
			break;
		case R.id.confirm_btn:	
			if (isFromPersonContactSelect) {
				Intent intent = new Intent();
				IntentExtraData.getInstance().putExtra(selectedPersonDetails);
				// This flag lets the caller tell a confirm from a plain back, since both return
				// RESULT_OK with the picks in IntentExtraData.
				intent.putExtra("intent_is_confirm_to_end", true);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// The group is handed to the presenter before the chat is started with the current
				// picks.
				presenter.setGroup(groupShare);
				presenter.startCreateGroupChat(selectedPersonDetails);
			}
			break;
		}
	}
	
	@Override
	public void refreshListView(List<PhonePeople> sortPersonList,boolean showInviteView) {
		// A non-empty list replaces the rows in place. A null or empty one clears the rows only
		// when showInviteView is true; otherwise the previous rows stay on screen.
		if (sortPersonList != null && sortPersonList.size() > 0) {
			if (personDetailList != null) {
				personDetailList.clear();
				personDetailList.addAll(sortPersonList);
			}
		} else {
			if (showInviteView && personDetailList != null) {
				personDetailList.clear();
			}
		}

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 搜索
	 */
	private void initSearchBox() {
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the box holds at least one character.
				String keyword = et_search.getText().toString();
				if (keyword != null && keyword.length() > 0) {
					search_header_clear.setVisibility(View.VISIBLE);
				} else {
					search_header_clear.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The presenter receives the keyword trimmed, so input made only of spaces reaches
				// it as an empty string.
				String input = s.toString().trim();
				presenter.startQueryPersonsByKeyword(input);
			}
			
		});
	}

	
	@Override
	public void isShowPermissionView(boolean isShow) {
		if (isShow) {
			ll_mobile_permission_root.setVisibility(View.VISIBLE);
		} else {
			ll_mobile_permission_root.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void refreshListScroller(String values) {
		// Blank section strings are ignored. Otherwise the adapter builds its sections, and the
		// fast-scroll index copies them so the two agree.
		if (!StringUtils.isStickBlank(values)) {
			if (lv_contact == null || adapter == null) {
				return;
			}
			
			adapter.setmSections(values);
			
			if (lv_contact.getmScroller() != null) {
				lv_contact.getmScroller().setmSections((String[]) adapter.getSections());
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setGroup(Group group) {
		groupShare = group;		
	}
	
	@Override
	public boolean isActivityFinishing() {
		return isFinishing();
	}
	
	@Override
	public void refreshBottomSelectView(List<PersonDetail> personDetails) {
		// Any non-null list, including an empty one, replaces the strip's contents and updates the
		// confirm button.
		if (personDetails != null && personDetails.size() >= 0) {
			if (selectedPersonDetails == null) {
				selectedPersonDetails = new ArrayList<PersonDetail>();
			}
			selectedPersonDetails.clear();
			selectedPersonDetails.addAll(personDetails);
			
			mSelectedAdapter.notifyDataSetChanged();
			setBottomConfirmBtnText(selectedPersonDetails);
		}
	}

	@Override
	public void refreshListViewWhenHaveSeleted(List<PhonePeople> selectPhonePeoples) {
		// A null or empty list is ignored, so existing check marks remain.
		if (selectPhonePeoples != null && selectPhonePeoples.size() > 0) {
			if (selectedPhonePeople == null) {
				selectedPhonePeople = new ArrayList<PhonePeople>();
			}
			selectedPhonePeople.clear();
			selectedPhonePeople.addAll(selectPhonePeoples);
			adapter.setSelectedPhonePeoples(selectedPhonePeople);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onInviteSuccess(PhonePeople phonePeople) {
		if (phonePeople != null && personDetailList != null) {
			// Matches by id against the listed contacts. On a match, status 2 is set on the passed
			// contact before the list redraws.
			for (int i = 0; i < personDetailList.size(); i++) {
				if (phonePeople.getId().equals(personDetailList.get(i).getId())) {
					phonePeople.inviteStauts = 2;
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onInviteFail(String error) {
		if (!StringUtils.isStickBlank(error)) {
			ToastUtils.showMessage(this, error);
		}
	}
	
	private void selectPersons(PhonePeople phonePeople) {
		if (phonePeople != null && selectedPhonePeople != null) {
			
			// Adds the "_yzjend" suffix to the contact's own id once; the endsWith check keeps a
			// second tap from adding it again. For example, "123" becomes "123_yzjend" and stays
			// so.
			if (!phonePeople.getId().endsWith("_yzjend")) {
				phonePeople.setId(phonePeople.getId() + "_yzjend");
			}
			
			// A tap toggles: a contact already picked is removed by id match, otherwise it is
			// added.
			if (presenter.contain(phonePeople, selectedPhonePeople)) {
				for (int i = 0; i < selectedPhonePeople.size(); i++) {
					if (selectedPhonePeople.get(i).getId().equals(phonePeople.getId())) {
						selectedPhonePeople.remove(i);
						break;
					}
				}
			} else {
				selectedPhonePeople.add(phonePeople);
			}
			
			adapter.setSelectedPhonePeoples(selectedPhonePeople);
			adapter.notifyDataSetChanged();
			
			// The same toggle is repeated on the presenter's PersonDetail conversion, which keeps
			// the strip in step with the list's check marks.
			PersonDetail personDetail = presenter.changePhonePeople2PersonDetail(phonePeople);
			if (personDetail != null && selectedPersonDetails != null) {
				if (presenter.containPersonDetail(personDetail, selectedPersonDetails)) {
					for (int i = 0; i < selectedPersonDetails.size(); i++) {
						if (selectedPersonDetails.get(i).id.equals(personDetail.id)) {
							selectedPersonDetails.remove(i);
							break;
						}
					}
				} else {
					selectedPersonDetails.add(personDetail);
				}
				mSelectedAdapter.notifyDataSetChanged();
			}
			setBottomConfirmBtnText(selectedPersonDetails);
		}
	}
	
	private void cancleSelectPerson(PersonDetail personDetail) {
		if (personDetail != null && selectedPersonDetails != null) {
			// Removal from the strip uses equals on PersonDetail. The matching list pick is then
			// found by id, so a check mark clears only when the strip entry's id equals the
			// contact's id.
			if (selectedPersonDetails.contains(personDetail)) {
				selectedPersonDetails.remove(personDetail);
			}
			mSelectedAdapter.notifyDataSetChanged();
			
			String phoneId = personDetail.id;
			if (!StringUtils.isStickBlank(phoneId)) {
				if (selectedPhonePeople != null) {
					for (int i = 0; i < selectedPhonePeople.size(); i++) {
						if (selectedPhonePeople.get(i).getId().equals(phoneId)) {
							selectedPhonePeople.remove(i);
							break;
						}
					}
					
					adapter.setSelectedPhonePeoples(selectedPhonePeople);
					adapter.notifyDataSetChanged();
				}
				setBottomConfirmBtnText(selectedPersonDetails);
			}
		}
	}
	
	private void setBottomConfirmBtnText(List<PersonDetail> selectPersonDetails) {
		// With picks, confirm is enabled and its label is formatted with the count (3 picks gives
		// the count 3). With none, it is disabled and shows the default label.
		if (selectPersonDetails != null && selectPersonDetails.size() > 0) {
			confirm_btn.setEnabled(true);
			confirm_btn.setClickable(true);
			confirm_btn.setFocusable(true);
			confirm_btn.setText(getString(R.string.personcontactselect_btn_text_with_size, selectPersonDetails.size()));
		} else {
			confirm_btn.setEnabled(false);
			confirm_btn.setClickable(false);
			confirm_btn.setFocusable(false);
			confirm_btn.setText(getString(R.string.personcontactselect_default_btnText));
		}
		
		// 未选人时也允许确认
		if (isBottomBtnSelectedEmpty) {
			// Applied last, so this override wins: confirm is enabled while the default label
			// stays.
			confirm_btn.setEnabled(true);
			confirm_btn.setClickable(true);
			confirm_btn.setFocusable(true);
		}
	}

}
