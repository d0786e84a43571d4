/*
 * Shows the phone's local contacts and lets the user pick one contact or several, then returns the
 * picks to the caller as a result. It reads its options from intent extras: single or multi mode,
 * min and max counts, contacts already chosen (as a JSON array) and a mobile-only flag. Loading
 * and keyword search go to LocalMobileContactPresenter, which reports back through
 * refreshListView, refreshListScroller, isShowPermissionView and showSelectAll. In multi mode each
 * tap adds or removes a contact in selectedPhonePeoples, matched by getNumberFixed, and whiteList
 * is then overwritten to mirror it for the list adapter. The confirm button checks the limits
 * before returning the picks.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.contact.IView.ILocalMobileContactView;
import com.dornemex.eas.eclite.ui.contact.Presenter.LocalMobileContactPresenter;
import com.dornemex.eas.eclite.ui.contact.adapters.LocalMobileContactAdapter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.adapter.SelectedPhonePeopleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LocalMobileContactActivty extends SwipeBackActivity implements ILocalMobileContactView, OnClickListener {

	/**
	 * Extra keys read in initIntentData; min and max default to -1 when absent, and the selected
	 * extra is a JSON array string whose objects carry phone and name fields.
	 */
	public static final String REQ_SELECT_MOBILE_CONTACT_ISMULTI = "req_select_mobile_contact_ismulti";
	public static final String REQ_SELECT_MOBILE_CONTACT_MIN = "req_select_mobile_contact_min";
	public static final String REQ_SELECT_MOBILE_CONTACT_MAX = "req_select_mobile_contact_max";
	public static final String REQ_SELECT_MOBILE_CONTACT_SELECTED = "req_select_mobile_contact_selected";

	/**
	 * Result extra key; the value is an ArrayList of PhonePeople cast to Serializable, holding one
	 * contact in single mode or a copy of the selection in multi mode.
	 */
	public static final String SELECT_MOBILE_CONTACT_RESULT = "select_mobile_contact_result";
	
	/**
	 * Boolean extra that is only passed on to the presenter through setIsOnlyMobileNumber.
	 */
	public final static String REQ_SELECT_ONLY_MOBILENUMBER = "REQ_SELECT_ONLY_MOBILENUMBER";

	IndexableListView lv_contact;
	LinearLayout mHeaderLayout;
	LinearLayout ll_to_outside_friends;
	LinearLayout ll_search_null;

	TextView invite_local_contact_search_null_btn_invite;
	View invite_local_contact_permission;

	private String selectedIds;

	// 联系人表
	List<PhonePeople> personDetailList;
	// 已经选择的人表
	private List<PhonePeople> selectedPhonePeoples;
	// 初始化已选择人表
	private List<PhonePeople> whiteList;
	
	private RelativeLayout person_select_bottom_layout;
	private HorizontalListView mSelectListview;

	private boolean isMulti = false;

	/**
	 * The confirm handler skips the max check when maxSelected is not positive, and the default
	 * min of -1 never blocks because a list size is never negative.
	 */
	private int minSelected;
	private int maxSelected;

	LocalMobileContactPresenter presenter;
	LocalMobileContactAdapter adapter;
	TextView searchBtn;
	EditText et_search;
	ImageView search_header_clear;
	private TextView confirm_btn;
	private SelectedPhonePeopleAdapter selectAdapter;
	private LinearLayout ll_select_all;
	private TextView tvSelectAll;
	private ImageView imSelectAll;
	
	//是否使用全选
	private boolean mSelectAll = false;
    
    /**
     * Set just before the item-click handler empties the search box, so afterTextChanged consumes
     * it once and starts no query for that clear.
     */
    private boolean clearEditText = false;
    
    /**
     * True while the trimmed search text is non-empty; onBackPressed then clears the search
     * instead of closing the screen.
     */
    private boolean isSearching = false;
    
    private boolean isOnlyMobileNum = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cloudhub_contact_main);
		initActionBar(this);
		initIntentData();
		initFindView();
		initHeaderView();
		initFooterView();
		initData();
		initListener();
		initSearchBox();
		initPresenter();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.contact_local_mobile_contact);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * whiteList is created even when there is no intent, so later code can use it without a null
	 * check. For an extra of [{"phone":"123","name":"A"}], one PhonePeople with number 123 and
	 * name A is added. Any exception is swallowed, and whiteList keeps the entries added before
	 * the failure.
	 */
	private void initIntentData() {
		whiteList = new ArrayList<PhonePeople>();
		if (getIntent() != null) {
			isMulti = getIntent().getBooleanExtra(REQ_SELECT_MOBILE_CONTACT_ISMULTI, false);
			minSelected = getIntent().getIntExtra(REQ_SELECT_MOBILE_CONTACT_MIN, -1);
			maxSelected = getIntent().getIntExtra(REQ_SELECT_MOBILE_CONTACT_MAX, -1);
			selectedIds = getIntent().getStringExtra(REQ_SELECT_MOBILE_CONTACT_SELECTED);
			isOnlyMobileNum = getIntent().getBooleanExtra(REQ_SELECT_ONLY_MOBILENUMBER, false);
			if (!StringUtils.isStickBlank(selectedIds)) {
				try {
					JSONArray jsonArray = new JSONArray(selectedIds);
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							PhonePeople phonePeople = new PhonePeople();
							phonePeople.setNumber(jsonArray.optJSONObject(i).optString("phone").toString());
							phonePeople.setName(jsonArray.optJSONObject(i).optString("name").toString());
							whiteList.add(phonePeople);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void initFindView() {
		lv_contact = (IndexableListView)findViewById(R.id.lv_cloudhub_all);
		invite_local_contact_permission = findViewById(R.id.invite_local_contact_permission);
		person_select_bottom_layout = (RelativeLayout)findViewById(R.id.person_select_bottom_layout);
		mSelectListview = (HorizontalListView)findViewById(R.id.hlv_selected_person);
		confirm_btn = (TextView)findViewById(R.id.confirm_btn);
		// Dividers are removed and fast scroll is enabled so the scroller can be used with the
		// section index set in refreshListScroller.
		lv_contact.setDivider(null);
		lv_contact.setDividerHeight(0);
		lv_contact.setFastScrollEnabled(true);
	}

	private void initHeaderView() {
		// The header holds the search box and the select-all row and is added as a list header, so
		// it scrolls with the contacts and takes up list positions.
		mHeaderLayout = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cloudhub_contact_headerview, null);
		ll_to_outside_friends = (LinearLayout)mHeaderLayout.findViewById(R.id.ll_to_outside_friends);
		searchBtn = (TextView)mHeaderLayout.findViewById(R.id.searchBtn);
		searchBtn.setVisibility(View.GONE);
		ll_to_outside_friends.setVisibility(View.GONE);
		et_search = (EditText)mHeaderLayout.findViewById(R.id.txtSearchedit);
		search_header_clear = (ImageView)mHeaderLayout.findViewById(R.id.search_header_clear);
		lv_contact.addHeaderView(mHeaderLayout);
		ll_to_outside_friends.setOnClickListener(this);
		search_header_clear.setOnClickListener(this);
        ll_select_all = (LinearLayout)mHeaderLayout.findViewById(R.id.ll_select_all);
        imSelectAll = (ImageView) mHeaderLayout.findViewById(R.id.im_select_all);
        tvSelectAll = (TextView) mHeaderLayout.findViewById(R.id.txt_local);
        if (isMulti) {
            ll_select_all.setVisibility(View.VISIBLE);
        }
        // Sets the new check state first and then rebuilds the selection from it: checked copies
        // the currently shown personDetailList, which may be a filtered search result, into both
        // whiteList and selectedPhonePeoples; unchecked empties both. The bottom text can use
        // whiteList because both lists match at that point.
        imSelectAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSelectAll(!mSelectAll);
				if (mSelectAll) {
					whiteList.clear();
					selectedPhonePeoples.clear();
					if (personDetailList != null && whiteList != null) {
						whiteList.addAll(personDetailList);
					}
					if (whiteList != null && selectedPhonePeoples != null) {
						selectedPhonePeoples.addAll(whiteList);
					}
				}else {
					whiteList.clear();
					selectedPhonePeoples.clear();
				}
				adapter.notifyDataSetChanged();
				selectAdapter.notifyDataSetChanged();
				refreshBottomText(whiteList);
			}
		});
	}
    
    /**
     * Changes only the flag and the icon; the callers update the selection lists themselves.
     */
    public void toggleSelectAll(boolean selected){
        mSelectAll = selected;
        if (selected) {
            imSelectAll.setImageResource(R.drawable.common_select_check);
		}else {
			imSelectAll.setImageResource(R.drawable.common_select_uncheck);
		}
    }

	private void initFooterView() {
		// The footer holds an invite button that calls the presenter's invite flow with the search
		// box, and it starts hidden.
		ll_search_null = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fag_invite_local_contact_search_null, null);
		invite_local_contact_search_null_btn_invite = (TextView)ll_search_null.findViewById(R.id.invite_local_contact_search_null_btn_invite);
		invite_local_contact_search_null_btn_invite.setText(getString(R.string.contact_extfriend_add_rightnow));
		invite_local_contact_search_null_btn_invite.setOnClickListener(this);
		lv_contact.addFooterView(ll_search_null);
		ll_search_null.setVisibility(View.GONE);
	}

	/**
	 * These two lists are passed to the adapters' constructors, and the rest of the class only
	 * clears and refills them in place before calling notifyDataSetChanged.
	 */
	private void initData() {
		personDetailList = new ArrayList<PhonePeople>();
		selectedPhonePeoples = new ArrayList<PhonePeople>();
		selectAdapter = new SelectedPhonePeopleAdapter(this, selectedPhonePeoples);
		mSelectListview.setAdapter(selectAdapter);
		adapter = new LocalMobileContactAdapter(this, personDetailList);
		adapter.setShowAddBtn(false);
		if (isMulti) {
			person_select_bottom_layout.setVisibility(View.VISIBLE);
			adapter.setShowSelectorCircle(true);
			adapter.setSelectedPhonePeoples(null);
			// In multi mode the contacts passed in by the caller start out selected, so the bottom
			// strip shows them at once.
			if (whiteList != null) {
				adapter.setJsWhiteList(whiteList);
				selectedPhonePeoples.addAll(whiteList);
			}
		} else {
			person_select_bottom_layout.setVisibility(View.GONE);
			adapter.setJsWhiteList(null);
			adapter.setSelectedPhonePeoples(null);
			adapter.setShowSelectorCircle(false);
		}
		selectAdapter.notifyDataSetChanged();
		lv_contact.setAdapter(adapter);
	}

	private void initListener() {
		// Returning false lets the list still scroll and handle clicks after the keyboard is
		// hidden.
		lv_contact.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActivityUtils.hideInputManager(LocalMobileContactActivty.this);
				return false;
			}
		});
		lv_contact.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view == mHeaderLayout) {
					return;
				}
				// Click positions include the header rows, so with one header a click at position
				// 3 maps to personDetailList index 2.
				int headerCount = lv_contact.getHeaderViewsCount();
				if (position - headerCount < 0) {
					return;
				}
				PhonePeople phonePeople = personDetailList.get(position - headerCount);
				if (phonePeople != null) {
					if (isMulti) {
                        // The flag is set before setText so that emptying the box does not trigger
                        // a second query while the tap is handled.
                        clearEditText = true;
                        et_search.setText("");
						selectPeople(phonePeople);
					} else {
						List<PhonePeople> persons = new ArrayList<PhonePeople>();
						persons.add(phonePeople);
						Intent intent = new Intent();
						intent.putExtra(SELECT_MOBILE_CONTACT_RESULT, (Serializable)persons);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});

		confirm_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order. With min 2 and max 5, one pick shows the minimum toast
				// and six picks show the limit toast. A valid count returns a copy of the
				// selection, but only in multi mode.
				if (selectedPhonePeoples.size() < minSelected) {
					ToastUtils.showMessage(LocalMobileContactActivty.this, String.format(getString(R.string.toast_75), minSelected));
				} else if (maxSelected > 0 && selectedPhonePeoples.size() > maxSelected) {
					ToastUtils.showMessage(LocalMobileContactActivty.this, getString(R.string.contact_choose_members_limit, maxSelected));
				} else  if (isMulti && selectedPhonePeoples != null) {
					List<PhonePeople> persons = new ArrayList<PhonePeople>();
					persons.addAll(selectedPhonePeoples);
					Intent intent = new Intent();
					intent.putExtra(SELECT_MOBILE_CONTACT_RESULT, (Serializable)persons);
					setResult(RESULT_OK, intent);
					finish();

				}
			}
		});

		// Tapping a chip in the bottom strip goes through selectPeople, and since that contact is
		// already selected this removes it.
		mSelectListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectedPhonePeoples == null || selectedPhonePeoples.size() <= 0 || position < 0) {
					return;
				}
				PhonePeople phonePeople = selectedPhonePeoples.get(position);
				selectPeople(phonePeople);
			}
		});

	}

	private void initPresenter() {
		// The presenter gets its view and the mobile-only flag before onCreate runs.
		presenter = new LocalMobileContactPresenter(this);
		presenter.setView(this);
		presenter.setIsOnlyMobileNumber(isOnlyMobileNum);
		presenter.onCreate();
	}

	@Override
	public void showSelectAll(boolean isShow) {
		// In single mode the select-all row stays hidden whatever the presenter asks.
		if(ll_select_all != null&& isMulti)
			ll_select_all.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void initSearchBox() {
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon follows the raw text, so spaces alone still show it, while
				// afterTextChanged uses the trimmed text.
				String keyword = et_search.getText().toString();
				if (keyword != null && keyword.length() > 0) {
					search_header_clear.setVisibility(View.VISIBLE);
				} else {
					search_header_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty trimmed input is still sent to the presenter; only the programmatic
				// clear marked by clearEditText is skipped.
				if (clearEditText) {
					clearEditText =false;
				}else {
					String input = s.toString().trim();
					if (input.length() <= 0) {
					    isSearching = false;
					} else {
					    isSearching = true;
					}
					presenter.startQueryPersonsByKeyword(input);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_header_clear:
			// Emptying the box fires afterTextChanged, which sends an empty keyword to the
			// presenter.
			et_search.setText("");
			break;

		case R.id.invite_local_contact_search_null_btn_invite:
			presenter.gotoInvitePeopleToCloudHub(et_search);
			break;

		default:
			break;
		}
	}

	@Override
	public void refreshListView(List<PhonePeople> sortPersonList, boolean showInviteView) {
		// The checked state requires every listed contact to be in whiteList.
		if (isMulti && sortPersonList != null && !sortPersonList.isEmpty() && whiteList != null&&containAllPhones(sortPersonList, whiteList)) {
			toggleSelectAll(true);
		}else{
			toggleSelectAll(false);
		}
		// A non-empty result replaces the rows in place and hides the footer. An empty result
		// clears the rows only when showInviteView is true; otherwise the previous rows stay.
		if (sortPersonList != null && sortPersonList.size() > 0) {
			ll_search_null.setVisibility(View.GONE);
			if (personDetailList != null) {
				personDetailList.clear();
				personDetailList.addAll(sortPersonList);
			}
		}else if (showInviteView) {
			if (personDetailList != null) {
				personDetailList.clear();
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void isShowPermissionView(boolean isShow) {
		if (isShow) {
			invite_local_contact_permission.setVisibility(View.VISIBLE);
		} else {
			invite_local_contact_permission.setVisibility(View.GONE);
		}
	}

	@Override
	public void refreshListScroller(String values) {
		// The section string goes to the adapter first, and then the adapter's sections are given
		// to the list's scroller; the cast needs getSections to return a String[].
		if (!StringUtils.isStickBlank(values) && lv_contact != null && adapter != null) {
			adapter.setmSections(values);
			if (lv_contact.getmScroller() != null) {
				lv_contact.getmScroller().setmSections((String[])adapter.getSections());
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通用的选择联系人的逻辑
	 * @param selectPerson
	 */
	private void selectPeople(PhonePeople selectPerson) {
		// Tapping works as a toggle keyed on the fixed number. For example, with rows A and B and
		// A already selected, tapping B adds it, containAllPhones then holds, and select-all
		// becomes checked. Tapping A again unchecks select-all and removes every entry with A's
		// number. After each tap whiteList is overwritten with the selection and handed back to
		// the adapter.
		if (selectPerson != null) {
			// 判断是否包含已选择已选择列表中 包含则移除 不包含则添加
			if (containPhone(selectPerson, selectedPhonePeoples)) {
				if(isMulti)
					toggleSelectAll(false);
				removeSelectPerson(selectPerson, selectedPhonePeoples);
			} else {
				selectedPhonePeoples.add(selectPerson);
				// Select-all becomes checked once every listed contact is selected.
				if(isMulti&& personDetailList != null && !personDetailList.isEmpty() && containAllPhones(personDetailList, selectedPhonePeoples)) {
					toggleSelectAll(true);
				}
			}
			if (whiteList != null && selectedPhonePeoples != null) {
				whiteList.clear();
				whiteList.addAll(selectedPhonePeoples);
				adapter.setJsWhiteList(whiteList);
			}
			refreshBottomText(selectedPhonePeoples);
			adapter.notifyDataSetChanged();
			selectAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 刷新底部选择栏
	 */
	private void refreshBottomText(List<PhonePeople> selected) {
		// With three contacts selected the button is enabled and shows the size text built from 3;
		// with none it is disabled and shows the default text.
		if (selected != null && selected.size() > 0) {
			confirm_btn.setEnabled(true);
			confirm_btn.setClickable(true);
			confirm_btn.setFocusable(true);
			confirm_btn.setText(getString(R.string.personcontactselect_btn_text_with_size, selected.size()));
		} else {
			confirm_btn.setEnabled(false);
			confirm_btn.setClickable(false);
			confirm_btn.setFocusable(false);
			confirm_btn.setText(getString(R.string.personcontactselect_default_btnText));
		}

	}

	/**
	 * 将对象从list中删除
	 * @param phonePeople
	 * @param selectedPhonePeoples
	 */
	private void removeSelectPerson(PhonePeople phonePeople, List<PhonePeople> selectedPhonePeoples) {
		// Removes every entry whose fixed number matches, not only the first; i-- makes the loop
		// check again the element that shifted into the freed slot.
		if (phonePeople != null && selectedPhonePeoples != null && !selectedPhonePeoples.isEmpty()) {
			for (int i = 0; i < selectedPhonePeoples.size(); i++) {
				if (i >= 0 && phonePeople.getNumberFixed().equals(selectedPhonePeoples.get(i).getNumberFixed())) {
					selectedPhonePeoples.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * 判断是否包含对象
	 * @param selectPerson
	 * @param selectedPhonePeoples
	 * @return true：包含；false：不包含
	 */
    
	private boolean containPhone(PhonePeople selectPerson, List<PhonePeople> selectedPhonePeoples) {
		// Matching uses getNumberFixed alone, so two contacts with different names but the same
		// fixed number count as the same; a null person or a null or empty list gives false.
		if (selectPerson != null && selectedPhonePeoples != null && !selectedPhonePeoples.isEmpty()) {
			for (int i = 0; i < selectedPhonePeoples.size(); i++) {
				if (selectPerson.getNumberFixed().equals(selectedPhonePeoples.get(i).getNumberFixed())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * An empty persons list gives true, which is why both callers check that it is non-empty
	 * first.
	 */
	private boolean containAllPhones(List<PhonePeople> persons, List<PhonePeople> selected) {
		for (PhonePeople person : persons) {
			if (!containPhone(person, selected)) {
				return false;
			}
		}
		return true;
	}

	@Override
    public void onBackPressed() {
        // While a search is active, the first back press clears the box, which queries again with
        // an empty keyword, and shows the select-all widgets again; only the next press leaves the
        // screen.
        if (isSearching) {
		    search_header_clear.setVisibility(View.GONE);
			imSelectAll.setVisibility(View.VISIBLE);
			tvSelectAll.setVisibility(View.VISIBLE);
			et_search.setText("");
			isSearching = false;
		} else {
		    super.onBackPressed();
		}
    }
}
