/*
 * Lets the user pick a label for a contact field and returns it to the caller under EXTRA_TAG with
 * RESULT_OK. The list header holds up to four preset rows, whose labels and visibility depend on
 * EXTRA_SETTING_MODE. Below them are custom tags from a list shared through the static
 * SetProfileActivity.mContactTagList, plus an input row for adding a new tag. Tapping a preset,
 * tapping a list item or entering a tag sets the result and finishes. The overridden finish writes
 * the list back to the static field, so added tags survive into the next visit.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SettingContactTagAdapter;
import com.melvenix.android.ui.userdetail.SetProfileActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.account.login.LoginContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事关于设置标签界面
 */
public class SettingContactTagsActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/** 选中的联系人信息的tag */
	public static final String EXTRA_TAG = "extra_contact_tag";
	/** 联系人信息的类型 */
	public static final String EXTRA_SETTING_MODE = "extra_contact_mode";

	/**
	 * When false, the shared tag list is ignored and this page starts with an empty one.
	 */
	public static final String IS_SHOW_TAG = "is_show_tag";

	private View mFirstView, mSecondView, mThirdView, mForthView, mAddTagView;
	private ImageView mFirstIv, mSecondIv, mThirdIv, mForthIv;
	private TextView mFirstTv, mSecondTv, mThirdTv, mForthTv;

	private View mAddTagInputView;
	private EditText mInputEt; // 输入label
	private ListView mTagListview;
	private LinearLayout mHeaderLayout;
	private SettingContactTagAdapter mTagsAdapter;
	private List<String> orgPersons;
	private String mContactType;
	private String mAddedTag;

	@Override
	public void finish() {
		// Every exit passes through here, so the static list is replaced by orgPersons, which
		// includes any tag added on this page; with IS_SHOW_TAG false, that means the fresh list.
		SetProfileActivity.mContactTagList = orgPersons;
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xt_nav_org_last);
		initActionBar(this);
		boolean isShowTag = getIntent().getBooleanExtra(IS_SHOW_TAG, true);
		// The same list object is reused, so adding to orgPersons also changes the static list
		// directly.
		if (null != SetProfileActivity.mContactTagList && isShowTag) {
			orgPersons = SetProfileActivity.mContactTagList;
		} else {
			orgPersons = new ArrayList<String>();
		}

		// The adapter is created before initViews because setTheChosen, called from there, may
		// pass the incoming tag to it.
		mTagsAdapter = new SettingContactTagAdapter(this, orgPersons);

		mTagListview = (ListView) findViewById(R.id.org_last_listview);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderLayout = (LinearLayout) inflater.inflate(
				R.layout.act_colleague_contact_tag_header, null);
		// Must run before addHeaderView and initViewEvents, since both depend on the header views
		// it looks up.
		initViews();
		mTagListview.addHeaderView(mHeaderLayout);
		mTagListview.setAdapter(mTagsAdapter);
		initViewEvents();
	}

	private void initViews() {
		mFirstView = mHeaderLayout.findViewById(R.id.rl_first);
		mSecondView = mHeaderLayout.findViewById(R.id.rl_second);
		mThirdView = mHeaderLayout.findViewById(R.id.rl_third);
		mForthView = mHeaderLayout.findViewById(R.id.rl_forth);
		mAddTagView = mHeaderLayout.findViewById(R.id.rl_add_tag);

		mFirstIv = (ImageView) mHeaderLayout.findViewById(R.id.iv_first);
		mSecondIv = (ImageView) mHeaderLayout.findViewById(R.id.iv_second);
		mThirdIv = (ImageView) mHeaderLayout.findViewById(R.id.iv_third);
		mForthIv = (ImageView) mHeaderLayout.findViewById(R.id.iv_forth);

		mFirstTv = (TextView) mHeaderLayout.findViewById(R.id.tv_first);
		mSecondTv = (TextView) mHeaderLayout.findViewById(R.id.tv_second);
		mThirdTv = (TextView) mHeaderLayout.findViewById(R.id.tv_third);
		mForthTv = (TextView) mHeaderLayout.findViewById(R.id.tv_forth);

		mAddTagInputView = mHeaderLayout.findViewById(R.id.rl_add_tag_input);
		mInputEt = (EditText) mHeaderLayout.findViewById(R.id.et_tag_input);
		// Only IME_ACTION_GO is handled, and returning false leaves the editor's default action
		// handling in place.
		mInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_GO:
					mAddedTag = v.getText().toString().trim();
					ActivityUtils.hideInputManager(SettingContactTagsActivity.this);
					// An empty tag shows a warning, and the page stays open for another try.
					if (Utils.isEmptyString(mAddedTag)) {
						showNameInvalidDialog();
						break;
					}
					// The new tag is added to the shared list and returned at once as the chosen
					// tag.
					orgPersons.add(mAddedTag);
					mTagsAdapter.notifyDataSetChanged();
					Intent data = new Intent();
					data.putExtra(EXTRA_TAG, mAddedTag);
					setResult(RESULT_OK, data);
					finish();
					break;
				default:
					break;
				}
				return false;
			}
		});
		mContactType = getIntent().getStringExtra(EXTRA_SETTING_MODE);
		// "E" shows two presets and hides rows three and four; "O" shows rows one, two and four
		// and keeps the add row; "C" fills all four and hides the add row; "P" fills three and
		// hides the add row; any other value keeps the layout's own labels.
		if ("E".equals(mContactType)) {
			mFirstTv.setText(R.string.contact_tag_gzyj);
			mSecondTv.setText(R.string.contact_tag_gryj);
			mThirdTv.setText("");
			mForthTv.setText("");
			mThirdView.setVisibility(View.GONE);
			mForthView.setVisibility(View.GONE);
		} else if ("O".equals(mContactType)) {
			mFirstTv.setText(R.string.contact_tag_wechat);
			mSecondTv.setText(R.string.contact_tag_qq);
			mThirdView.setVisibility(View.GONE);
			mForthTv.setText(R.string.contact_tag_address);
		} else if ("C".equals(mContactType)) {
			// For "C" and "P" the labels are LoginContact constants rather than string resources,
			// so these exact strings are what the caller receives.
			mFirstTv.setText(LoginContact.CompanyItem.SUBTYPE_COMPANY);
			mSecondTv.setText(LoginContact.CompanyItem.SUBTYPE_DEPARTMENT);
			mThirdTv.setText(LoginContact.CompanyItem.SUBTYPE_TITLE);
			mForthTv.setText(LoginContact.CompanyItem.SUBTYPE_RANK);
			mAddTagView.setVisibility(View.GONE);
		} else if ("P".equals(mContactType)) {
			mFirstTv.setText(LoginContact.PhoneItem.SUBTYPE_MOBILE);
			mSecondTv.setText(LoginContact.PhoneItem.SUBTYPE_TELPHONE);
			mThirdTv.setText(LoginContact.PhoneItem.SUBTYPE_FAX);
			mForthView.setVisibility(View.GONE);
			mAddTagView.setVisibility(View.GONE);
		}
		// An incoming tag is highlighted only after the labels above are set, because setTheChosen
		// compares against them.
		String extraTag = getIntent().getStringExtra(EXTRA_TAG);
		if (!TextUtils.isEmpty(extraTag)) {
			setTheChosen(extraTag);
		}
	}

	private void initViewEvents() {
		mFirstView.setOnClickListener(this);
		mSecondView.setOnClickListener(this);
		mThirdView.setOnClickListener(this);
		mForthView.setOnClickListener(this);
		mAddTagView.setOnClickListener(this);

		mTagListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the header is ignored here; its rows handle their own clicks.
				if (view == mHeaderLayout) {
					return; // 点击了headerView
				}
				// List positions count the header rows; with one header, position 1 maps to
				// orgPersons index 0.
				String value = orgPersons.get(position
						- mTagListview.getHeaderViewsCount());
				Intent data = new Intent();
				data.putExtra(EXTRA_TAG, value);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each preset row returns the label text currently shown, so the result depends on the
		// mode chosen in initViews.
		case R.id.rl_first:
			String firstValue = null;
			Intent firstData = new Intent();
			firstValue = mFirstTv.getText().toString();
			firstData.putExtra(EXTRA_TAG, firstValue);
			setResult(RESULT_OK, firstData);
			finish();
			break;
		case R.id.rl_second:
			String secondValue = null;
			Intent secondData = new Intent();
			secondValue = mSecondTv.getText().toString();
			secondData.putExtra(EXTRA_TAG, secondValue);
			setResult(RESULT_OK, secondData);
			finish();
			break;
		case R.id.rl_third:
			String thirdValue = null;
			Intent thirdData = new Intent();
			thirdValue = mThirdTv.getText().toString();
			thirdData.putExtra(EXTRA_TAG, thirdValue);
			setResult(RESULT_OK, thirdData);
			finish();
			break;
		case R.id.rl_forth:
			String forthValue = null;
			Intent forthData = new Intent();
			forthValue = mForthTv.getText().toString();
			forthData.putExtra(EXTRA_TAG, forthValue);
			setResult(RESULT_OK, forthData);
			finish();
			break;
		case R.id.rl_add_tag:
			// Shows the inline input row in place of the add row and focuses the field; the tag is
			// committed from the editor action.
			showUpdateTitleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示添加标签输入框
	 */
	private void showUpdateTitleDialog() {
		mAddTagInputView.setVisibility(View.VISIBLE);
		mAddTagView.setVisibility(View.GONE);
		mInputEt.requestFocus();
	}

	/**
	 * 提示标签不能为空
	 */
	private void showNameInvalidDialog() {
		DialogFactory.showMyDialog1Btn(this, null,
				getString(R.string.contact_please_input_user_tags),
				getString(R.string.contact_makesure), null);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTopTitle(
				getString(R.string.userinfo_extfriend_tags));
		getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right button is hidden because choosing a tag closes the page by itself.
		getTitleBar().setRightBtnStatus(View.INVISIBLE);
	}

	private void setTheChosen(String extraTag) {
		// Presets are checked in order and the first match wins; since extraTag is non-empty here,
		// rows cleared to "" in mode "E" can't match.
		if (extraTag.equals(mFirstTv.getText().toString())) {
			mFirstIv.setVisibility(View.VISIBLE);
			mFirstTv.setTextColor(getResources().getColor(R.color.accent_fc5));
		} else if (extraTag.equals(mSecondTv.getText().toString())) {
			mSecondIv.setVisibility(View.VISIBLE);
			mSecondTv
					.setTextColor(getResources().getColor(R.color.accent_fc5));
		} else if (extraTag.equals(mThirdTv.getText().toString())) {
			mThirdIv.setVisibility(View.VISIBLE);
			mThirdTv.setTextColor(getResources().getColor(R.color.accent_fc5));
		} else if (extraTag.equals(mForthTv.getText().toString())) {
			mForthIv.setVisibility(View.VISIBLE);
			mForthTv.setTextColor(getResources().getColor(R.color.accent_fc5));
		} else if (null != mTagsAdapter) {
			mTagsAdapter.setChosenTag(extraTag);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
