/*
 * Shows a phone-contact list for inviting external friends. Header rows offer WeChat invite,
 * phone-number entry and a name-card entry, a footer holds a permission prompt, and a horizontal
 * strip of chosen people sits above a confirm button. onViewCreated builds the views in a fixed
 * order and then creates the presenter, which loads contacts and drives the list, index scroller
 * and selection through the view-interface methods. A row tap toggles a contact in two parallel
 * selections, selectedPhonePeople for the main list and selectedPersonDetails for the strip, and a
 * broadcast receiver forwards group-invite results to the presenter with the stored group.
 */
package com.galvonex.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.adapters.LocalMobileContactAdapter;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.activity.MyNameCardActivity;
import com.galvonex.ui.contract.IMobileContactSelectorPresenter;
import com.galvonex.ui.iview.IMobileContactSelectorView;
import com.galvonex.ui.presenter.MobileContactSelectorPresenter;

import java.util.ArrayList;
import java.util.List;

public class InviteExtfriendFragment extends KDBaseFragment implements View.OnClickListener, IMobileContactSelectorView {
    /**
     * Assigned only in initPresenter. The search watcher, click handlers and receiver all
     * dereference it, so they rely on initPresenter having run before any event arrives.
     */
    IMobileContactSelectorPresenter presenter;
    LinearLayout ll_selector_header_root;
    LinearLayout ll_search_footer;
    IndexableListView lv_contact;
    RelativeLayout ll_wechat_invite;
    LinearLayout ll_mobile_contacts;
    LinearLayout ll_input_phoneinvite;
    private TextView tv_mobile_contactinvite_tip;
    ImageView search_header_clear;
    EditText et_search;
    TextView confirm_btn;
    TextView searchBtn;
    LinearLayout ll_invite_phone_number;
    LinearLayout ll_add_extraf_namecard;
    /**
     * Handed to the adapter by reference in initData. refreshListView changes it in place with
     * clear and addAll rather than replacing it, so the adapter keeps seeing the same list.
     */
    List<PhonePeople> personDetailList;
    LocalMobileContactAdapter adapter;
    private View mHeaderLayout;
    private HorizontalListView mHorizontalListView;
    /**
     * Backs the horizontal strip, and its size drives the confirm button text. Entries come from
     * tapped contacts converted by the presenter, from phone-number entry results, or from
     * refreshBottomSelectView.
     */
    private ArrayList<PersonDetail> selectedPersonDetails;
    /**
     * Contacts marked as selected in the main list. They are matched by id against the strip
     * entries.
     */
    private List<PhonePeople> selectedPhonePeople;
    private SelectedPersonAdapter mSelectedAdapter;
    LinearLayout ll_mobile_permission_root;
    /**
     * Request code for InvitesPhoneNumberActivity, checked again in onActivityResult.
     */
    public final int REQ_TO_INVITE_PHONE_NUMBER = 1;
    RelativeLayout person_select_bottom_layout;
    /**
     * Set only through setGroup and passed back on each invite-join broadcast, so it is null until
     * setGroup has run.
     */
    private Group groupShare;
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled, and it is the same action string as the filter
            // registered in onViewCreated.
            if ("com.galvonex.share.invitejoingroup".equals(intent.getAction()) && intent != null) {
                // A missing extra reads as false, so a broadcast without the flag is passed on as
                // a failure.
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                presenter.delSingleGroup(isSuccess, groupShare);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Child views are not looked up here; initLayout finds them through the activity instead.
        View view = inflater.inflate(R.layout.fragment_invite_extfriends, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The order matters. initLayout assigns lv_contact and person_select_bottom_layout, which
        // the header and footer steps use; initData needs lv_contact and mHorizontalListView;
        // initListener needs the adapter. The presenter comes last so its first callbacks find the
        // adapter and lists ready.
        initIntentData();         //初始化Intent数据
        initLayout();             //初始化布局
        initHeaderView();         //初始化Header
        initFooterView();         //初始化Footer--这里目的是展示“获取权限布局”
        initData();
        initListener();           //初始化监听事件
        initPresenter();
        // Paired with the unregister in onDestroyView, so the receiver lives as long as this
        // fragment's view.
        mActivity.registerReceiver(myBroadcastReceiver, new IntentFilter("com.galvonex.share.invitejoingroup"));
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on the registration in onViewCreated.
        mActivity.unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initIntentData() {
        Intent intent = mActivity.getIntent();
    }

    private void initLayout() {
        lv_contact = (IndexableListView) mActivity.findViewById(R.id.lv_cloudhub_all);
        // Clearing the divider and setting its height to zero together remove the row separators.
        lv_contact.setDivider(null);
        lv_contact.setDividerHeight(0);
        lv_contact.setFastScrollEnabled(true);
        searchBtn = (TextView) mActivity.findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        et_search = (EditText) mActivity.findViewById(R.id.txtSearchedit);
        search_header_clear = (ImageView) mActivity.findViewById(R.id.search_header_clear);
        mHorizontalListView = (HorizontalListView) mActivity.findViewById(R.id.hlv_selected_person);
        confirm_btn = (TextView) mActivity.findViewById(R.id.confirm_btn);
        person_select_bottom_layout = (RelativeLayout) mActivity.findViewById(R.id.person_select_bottom_layout);
        // The confirm button starts inert; setBottomConfirmBtnText turns it on once at least one
        // person is selected.
        confirm_btn.setFocusable(false);
        confirm_btn.setClickable(false);
        confirm_btn.setEnabled(false);

        initSearchBox();

        //TouchListener 主要是触摸屏幕时，用到的一些方法
        lv_contact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the soft keyboard. Returning false leaves the event to
                // the list, so scrolling and row clicks still work.
                ActivityUtils.hideInputManager(mActivity);
                return false;
            }
        });
    }

    private void initHeaderView() {
        // Inflated with a null root, so the header takes its layout params from the list it is
        // added to.
        mHeaderLayout = (LinearLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_mobilecontact_selector_header, null);
        ll_selector_header_root = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_selector_header_root);
        ll_invite_phone_number = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_invite_phone_number);
        ll_wechat_invite = (RelativeLayout) mHeaderLayout.findViewById(R.id.ll_wechat_invite);
        ll_mobile_contacts = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_mobile_contacts);
        ll_input_phoneinvite = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_input_phoneinvite);
        tv_mobile_contactinvite_tip = (TextView) mHeaderLayout.findViewById(R.id.tv_mobile_contactinvite_tip);
        ll_add_extraf_namecard = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_add_extraf_namecard);


        tv_mobile_contactinvite_tip.setVisibility(View.VISIBLE);
        ll_mobile_contacts.setVisibility(View.GONE);


        // Added before setAdapter in initData, which older platform versions require. Because of
        // this header row, row positions need the header offset applied in the item click handler.
        lv_contact.addHeaderView(mHeaderLayout);


        // These calls override the visibility set just above: the tip is hidden, the name-card
        // entry is shown, mobile contacts stays hidden, and the bottom selection bar is hidden.
        tv_mobile_contactinvite_tip.setVisibility(View.GONE);
        ll_add_extraf_namecard.setVisibility(View.VISIBLE);
        ll_mobile_contacts.setVisibility(View.GONE);
        person_select_bottom_layout.setVisibility(View.GONE);
    }

    private void initFooterView() {
        ll_search_footer = ((LinearLayout) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mobile_contact_selector_permission, null));
        ll_mobile_permission_root = (LinearLayout) ll_search_footer.findViewById(R.id.ll_mobile_permission_root);
        // The permission footer stays hidden until the presenter calls isShowPermissionView(true).
        ll_mobile_permission_root.setVisibility(View.GONE);
        lv_contact.addFooterView(ll_search_footer);
    }


    private void initData() {
        personDetailList = new ArrayList<>();
        selectedPersonDetails = new ArrayList<>();
        selectedPhonePeople = new ArrayList<>();
        adapter = new LocalMobileContactAdapter(mActivity, personDetailList);
        // Rows show an add button instead of a selection circle. Taps on that button reach
        // onAddExtFriendBtnClicked below.
        adapter.setShowAddBtn(true);
        adapter.setShowSelectorCircle(false);
        lv_contact.setAdapter(adapter);

        mSelectedAdapter = new SelectedPersonAdapter(mActivity, selectedPersonDetails);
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
                // Taps on the header row are ignored; its own rows have click listeners.
                if (view == mHeaderLayout) {
                    return;
                }
                if (personDetailList.size() > 0) {
                    // ListView positions count header rows, so the header count is subtracted.
                    // With one header, a tap at position 3 maps to personDetailList index 2.
                    int headerViewsCount = lv_contact.getHeaderViewsCount();
                    PhonePeople phonePeople = personDetailList.get(position - headerViewsCount);
                    if (phonePeople != null) {
                        selectPersons(phonePeople);
                    }
                }
            }
        });

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The strip has no header rows, so its position indexes selectedPersonDetails
                // directly.
                cancleSelectPerson(selectedPersonDetails.get(position));
            }
        });

        adapter.setOnContactAdapterBtnClickedListener(new LocalMobileContactAdapter.SetOnContactAdapterBtnClicked() {
            @Override
            public void onAddExtFriendBtnClicked(int position) {
                // This position is the adapter's own index, so no header offset is applied, unlike
                // the row tap above.
                if(position>=0&&!personDetailList.isEmpty()){
                    PhonePeople phonePeople = personDetailList.get(position);
                    if(phonePeople!=null){
                        // Adding the friend is left to the presenter; nothing in this fragment
                        // changes here.
                        presenter.remoteAddExtFriend(phonePeople);
                    }
                }
            }
        });
    }


    private void initPresenter() {
        presenter = new MobileContactSelectorPresenter(mActivity);
        presenter.setView(this);
        // The show-all flag is set before loading starts.
        presenter.isShowAllContacts(true);
        presenter.startLoadMobileContacts(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data ends processing even when the result is RESULT_OK.
        if (data == null)
            return;
        switch (requestCode) {
            case REQ_TO_INVITE_PHONE_NUMBER:
                if (resultCode != Activity.RESULT_OK)
                    return;
                String name = data.getStringExtra("result_name_back");
                String phoneNum = data.getStringExtra("result_phone_back");
                PersonDetail personDetail = new PersonDetail();
                // The id is the current time in milliseconds as a decimal string.
                personDetail.id = System.currentTimeMillis() + "";
                personDetail.defaultPhone = phoneNum;
                // A blank name falls back to the number, so a blank name with number 555 gives the
                // name 555.
                personDetail.name = !StringUtils.isStickBlank(name) ? name : phoneNum;
                if (selectedPersonDetails == null) {
                    selectedPersonDetails = new ArrayList<>();
                }
                selectedPersonDetails.add(personDetail);
                mSelectedAdapter.notifyDataSetChanged();
                // The strip grew by one entry, so the button count is recomputed.
                setBottomConfirmBtnText(selectedPersonDetails);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Header rows and the clear icon share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.ll_wechat_invite:
                presenter.getInviteUrlToWechat();
                break;
            case R.id.ll_input_phoneinvite:
                presenter.gotoInvitePhoneNumbers();
                break;
            case R.id.ll_invite_phone_number:
                Intent toInvitePhoneNumber = new Intent();
                toInvitePhoneNumber.setClass(mActivity, InvitesPhoneNumberActivity.class);
                toInvitePhoneNumber.putExtra("intent_is_from_mobilecontactselector", true);
                // The result comes back to onActivityResult under REQ_TO_INVITE_PHONE_NUMBER.
                startActivityForResult(toInvitePhoneNumber, REQ_TO_INVITE_PHONE_NUMBER);
                break;
            case R.id.search_header_clear:
                // Clearing the text fires the watcher, which hides the clear icon and queries with
                // an empty keyword.
                et_search.setText("");
                break;
            case R.id.ll_add_extraf_namecard:
                Intent intent = new Intent();
                intent.setClass(mActivity, MyNameCardActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void refreshListView(List<PhonePeople> sortPersonList, boolean showInviteView) {
        // A non-empty result replaces the rows. An empty or null result clears them only when
        // showInviteView is true; otherwise the previous rows stay, so a search with no matches
        // and showInviteView false leaves the old list on screen.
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

    private void initSearchBox() {
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the field's full text rather than the s argument; the clear icon shows
                // only while the text is non-empty.
                String keyword = et_search.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    search_header_clear.setVisibility(View.VISIBLE);
                } else {
                    search_header_clear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text goes to the presenter on every change, so typing "  ab "
                // queries "ab".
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
        // Blank section strings are ignored, which leaves the current index in place.
        if (!StringUtils.isStickBlank(values) && lv_contact != null && adapter != null) {
            adapter.setmSections(values);
            // The scroller may be null, in which case only the adapter gets the new sections. The
            // cast expects getSections to return a String array.
            if (lv_contact.getmScroller() != null)
                lv_contact.getmScroller().setmSections((String[]) adapter.getSections());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setGroup(Group group) {
        // Stored for the invite-join receiver, which passes it to delSingleGroup.
        this.groupShare = group;
    }

    @Override
    public boolean isActivityFinishing() {
        return false;
    }

    @Override
    public void refreshBottomSelectView(List<PersonDetail> personDetails) {
        // Replaces the whole strip with the given list. An empty list clears it and turns the
        // button back to its disabled default.
        if (personDetails != null && personDetails.size() >= 0) {
            if (selectedPersonDetails == null) {
                selectedPersonDetails = new ArrayList<>();
            }
            selectedPersonDetails.clear();
            selectedPersonDetails.addAll(personDetails);
            mSelectedAdapter.notifyDataSetChanged();
            setBottomConfirmBtnText(selectedPersonDetails);
        }
    }

    @Override
    public void refreshListViewWhenHaveSeleted(List<PhonePeople> selectPhonePeoples) {
        // A null or empty list is ignored, so the previous main-list selection stays; unlike
        // refreshBottomSelectView, this method never clears the selection.
        if (selectPhonePeoples != null && selectPhonePeoples.size() > 0) {
            if (selectedPhonePeople == null) {
                selectedPhonePeople = new ArrayList<>();
            }
            selectedPhonePeople.clear();
            selectedPhonePeople.addAll(selectPhonePeoples);
            adapter.setSelectedPhonePeoples(selectedPhonePeople);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onInviteSuccess(PhonePeople phonePeople) {
        if (phonePeople == null || personDetailList == null) {
            return;
        }
        for (int i = 0; i < personDetailList.size(); i++) {
            // The status is written on the passed object once its id matches a listed contact, and
            // the loop stops at the first match; the adapter then redraws.
            if (phonePeople.getId().equals(personDetailList.get(i).getId())) {
                phonePeople.inviteStauts = 2;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInviteFail(String error) {
        // Blank errors produce no toast.
        if (!StringUtils.isStickBlank(error)) {
            ToastUtils.showMessage(mActivity, error);
        }
    }


    private void cancleSelectPerson(PersonDetail target) {
        if (target == null || selectedPersonDetails == null)
            return;
        // The entry is removed by equals, then the strip redraws whether or not anything was
        // removed.
        if (selectedPersonDetails.contains(target)) {
            selectedPersonDetails.remove(target);
        }
        mSelectedAdapter.notifyDataSetChanged();
        // The strip entry's id is used to find the matching contact in selectedPhonePeople. A
        // blank id skips both that lookup and the button update.
        String phoneId = target.id;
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
            // The button count follows the shortened strip.
            setBottomConfirmBtnText(selectedPersonDetails);
        }


    }

    private void selectPersons(PhonePeople phonePeople) {
        if (phonePeople == null || selectedPhonePeople == null) {
            return;
        }
        // The suffix is appended at most once, so "42" becomes "42_yzjend" and stays that way on a
        // second tap. This changes the contact object itself, so the id seen through
        // personDetailList changes too.
        if (!phonePeople.getId().endsWith("_yzjend")) {
            phonePeople.setId(phonePeople.getId() + "_yzjend");
        }
        // Toggles the contact: if present, the first entry with the same id is removed; if absent,
        // it is added. A second tap on the same row therefore deselects it.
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

        // The converted PersonDetail is toggled in the strip the same way, by id, so the strip
        // mirrors the main-list selection.
        PersonDetail converterToPersonDetail = presenter.changePhonePeople2PersonDetail(phonePeople);
        if (converterToPersonDetail != null && selectedPersonDetails != null) {
            if (presenter.containPersonDetail(converterToPersonDetail, selectedPersonDetails)) {
                for (int i = 0; i < selectedPersonDetails.size(); i++) {
                    if (selectedPersonDetails.get(i).id.equals(converterToPersonDetail.id)) {
                        selectedPersonDetails.remove(i);
                        break;
                    }
                }
            } else {
                selectedPersonDetails.add(converterToPersonDetail);
            }
            mSelectedAdapter.notifyDataSetChanged();
        }
        // Recomputed after every toggle, including one that emptied the selection.
        setBottomConfirmBtnText(selectedPersonDetails);
    }

    private void setBottomConfirmBtnText(List<PersonDetail> selectPersonDetails) {
        // A non-empty list enables the button and shows the prefix string, the count and the
        // suffix string, so three selected people put 3 between the two strings. A null or empty
        // list disables it and shows the default text.
        if (selectPersonDetails != null && selectPersonDetails.size() > 0) {
            confirm_btn.setEnabled(true);
            confirm_btn.setClickable(true);
            confirm_btn.setFocusable(true);
            confirm_btn.setText(getString(R.string.personcontactselect_btnText_circle) + selectPersonDetails.size() + getString(R.string.personcontactselect_only_circle));
        } else {
            confirm_btn.setEnabled(false);
            confirm_btn.setClickable(false);
            confirm_btn.setFocusable(false);
            confirm_btn.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }
}
