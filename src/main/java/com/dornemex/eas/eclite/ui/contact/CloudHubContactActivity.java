/*
 * Shows a searchable, letter-indexed contact list and returns the person the user picks to whoever
 * started this screen. onCreate builds the list, its header (search box plus an outside-friends
 * entry) and its footer (an invite prompt for empty results), then the adapter, and creates the
 * presenter last. The presenter is handed this activity through setView, and refreshListView,
 * refreshListScroller, onLoadStart and onLoadComplete are the callbacks it is given. A tapped row,
 * or a list handed back by ExtraFrendContactActivity, goes through setResultBack, which returns it
 * under SELECT_CLOUDHUB_CONTACT_RESULT and finishes.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.IView.ICloudHubContactView;
import com.dornemex.eas.eclite.ui.contact.Presenter.CloudHubContacPresenter;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudHubContactActivity extends SwipeBackActivity implements ICloudHubContactView, View.OnClickListener {

    CloudHubContacPresenter presenter;

    IndexableListView lv_contact;

    PersonChooseAdapter adapter;

    /**
     * The same instance is given to the adapter and indexed by the item click handler, so
     * refreshListView must clear and refill it in place rather than replace it.
     */
    List<PersonDetail> personDetailList;

    EditText et_search;

    LinearLayout ll_to_outside_friends;

    LinearLayout mHeaderLayout;

    TextView searchBtn;

    ImageView search_header_clear;

    LinearLayout ll_search_null;

    TextView invite_local_contact_search_null_btn_invite;

    private RelativeLayout person_select_bottom_layout;

    /**
     * Extra key under which setResultBack returns the chosen people as a Serializable list.
     */
    public static final String SELECT_CLOUDHUB_CONTACT_RESULT = "select_cloudhub_contact_result";

    /**
     * Extra key ExtraFrendContactActivity writes its pick under; onActivityResult reads it back
     * here.
     */
    public static final String GOTO_EXTRAFRIEND_CONTACT_RESULT = "goto_extrafriend_contact_result";

    /**
     * Request code for the outside-friends screen, matched in onActivityResult.
     */
    private final int GOTO_EXTRAFRIENDCONTACT_ACTIVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        initActionBar(this);
        // Order matters: the header and footer need lv_contact from initFindView and are added
        // before initData calls setAdapter, which older ListView versions require, and the search
        // watcher uses presenter, which only initPresenter assigns.
        initFindView();
        initHeaderView();
        initFooterView();
        initData();
        initSearchBox();
        initPresenter();
    }

    @Override
    protected void initTitleBar () {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.contact_yzj_contact);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
    }

    private void initFindView(){
        lv_contact = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        person_select_bottom_layout = (RelativeLayout)findViewById(R.id.person_select_bottom_layout);
        // A single tap returns immediately, so the shared layout's bottom selection bar is hidden.
        person_select_bottom_layout.setVisibility(View.GONE);
        lv_contact.setDivider(null);
        lv_contact.setDividerHeight(0);
        lv_contact.setFastScrollEnabled(true);
        lv_contact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the soft keyboard; returning false lets the list
                // still scroll and receive clicks.
                ActivityUtils.hideInputManager(CloudHubContactActivity.this);
                return false;
            }
        });
        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != mHeaderLayout) {
                    // Positions count header views first, so subtracting the header count maps a
                    // position to personDetailList; with one header, position 3 is element 2, and
                    // a header tap gives -1 and is skipped.
                    int headerCount = lv_contact.getHeaderViewsCount();
                    if (position - headerCount >= 0) {
                        PersonDetail personDetail = personDetailList.get(position - headerCount);
                        if (personDetail != null) {
                            List<PersonDetail> persons = new ArrayList<>();
                            persons.add(personDetail);
                            // A single pick is wrapped in a one-element list so it has the same
                            // shape as the outside-friends result.
                            setResultBack(persons);
                        }
                    }
                }
            }
        });

    }

    private void initHeaderView(){
        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderLayout = (LinearLayout) inf.inflate(R.layout.cloudhub_contact_headerview, null);
        ll_to_outside_friends = (LinearLayout) mHeaderLayout.findViewById(R.id.ll_to_outside_friends);
        searchBtn = (TextView) mHeaderLayout.findViewById(R.id.searchBtn);
        // The search button is hidden because a query runs on every text change.
        searchBtn.setVisibility(View.GONE);
        et_search = (EditText) mHeaderLayout.findViewById(R.id.txtSearchedit);
        search_header_clear = (ImageView) mHeaderLayout.findViewById(R.id.search_header_clear);
        // The header is a list row, so it scrolls with the contacts, and its clicks are routed to
        // onClick.
        lv_contact.addHeaderView(mHeaderLayout);

        ll_to_outside_friends.setOnClickListener(this);
        search_header_clear.setOnClickListener(this);
    }

    private void initFooterView(){
        LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_search_null = (LinearLayout) inf.inflate(
                R.layout.fag_invite_local_contact_search_null, null);
        invite_local_contact_search_null_btn_invite = (TextView) ll_search_null
                .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        invite_local_contact_search_null_btn_invite.setText(getString(R.string.contact_extfriend_add_rightnow));
        invite_local_contact_search_null_btn_invite.setOnClickListener(this);
        lv_contact.addFooterView(ll_search_null);
        // Stays hidden until refreshListView gets an empty result with showInviteView set.
        ll_search_null.setVisibility(View.GONE);
    }

    private void initData(){
        personDetailList = new ArrayList<>();
        adapter = new PersonChooseAdapter(CloudHubContactActivity.this,
                personDetailList,null, null);
        adapter.setIsDividerListView(true);
        adapter.setIsHideLeftBtn(true);
        lv_contact.setAdapter(adapter);
    }

    private void initPresenter(){
        // The second argument is 2 here and 1 in ExtraFrendContactActivity; setView must come
        // before presenter.onCreate so the callbacks have a view.
        presenter = new CloudHubContacPresenter(this, 2);
        presenter.setView(this);
        presenter.onCreate();
    }


    @Override
    public void refreshListView(List<PersonDetail> sortPersonList, boolean showInviteView) {
        // A non-empty result replaces the rows and shows the outside-friends entry; a null or
        // empty one clears the rows and shows the invite footer only when showInviteView is true,
        // otherwise the old rows stay.
        if (sortPersonList != null && sortPersonList.size() > 0) {
            ll_search_null.setVisibility(View.GONE);
            ll_to_outside_friends.setVisibility(View.VISIBLE);
            if (personDetailList != null) {
                personDetailList.clear();
                personDetailList.addAll(sortPersonList);
            }
        } else {
            if (showInviteView) {
                if (personDetailList != null) {
                    personDetailList.clear();
                }
                ll_to_outside_friends.setVisibility(View.GONE);
                ll_search_null.setVisibility(View.VISIBLE);
            }
        }
        // Runs in every branch, even when nothing changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshListScroller(String values) {
        // Blank section strings are ignored; otherwise the new sections go to the adapter and the
        // same adapter is set on the list again, which makes the ListView rebuild its rows from
        // it.
        if(!StringUtils.isStickBlank(values)){
            if(lv_contact != null && adapter != null){
                adapter.setmSections(values);
                lv_contact.setAdapter(adapter);

            }
        }
    }

    @Override
    public void onLoadStart() {
        LoadingDialog.getInstance().showLoading(CloudHubContactActivity.this,
                getString(R.string.contact_please_wait));
    }

    @Override
    public void onLoadComplete() {
        // Dismissal is guarded so a completion without a visible dialog does nothing.
        if (LoadingDialog.getInstance().isShowing())
            LoadingDialog.getInstance().dismissLoading();
    }

    private void initSearchBox(){
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has at least one character, spaces
                // included.
                String keyword = et_search.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    search_header_clear.setVisibility(View.VISIBLE);
                } else {
                    search_header_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit queries with the trimmed text, so "  Li " searches "Li" and clearing
                // the field searches "".
                String input = s.toString().trim();
                presenter.startQueryPersonsByKeyword(input);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header_clear:
                // Setting empty text fires the watcher, which hides the clear icon and queries
                // with "".
                et_search.setText("");
                break;
            case R.id.ll_to_outside_friends:
                Intent intent = new Intent(CloudHubContactActivity.this, ExtraFrendContactActivity.class);
                // The result comes back through onActivityResult with this request code.
                startActivityForResult(intent, GOTO_EXTRAFRIENDCONTACT_ACTIVITY);
                break;
            case R.id.invite_local_contact_search_null_btn_invite:
                    // The presenter receives the search field itself, not its text.
                    presenter.gotoInvitePeopleToCloudHub(et_search);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is handled; a cancel leaves this screen open.
        if(requestCode == GOTO_EXTRAFRIENDCONTACT_ACTIVITY
                && resultCode == RESULT_OK
                && data != null){
            List<PersonDetail> personDetails = (List<PersonDetail>)data.getSerializableExtra(GOTO_EXTRAFRIEND_CONTACT_RESULT);
            if(data != null){
                // A missing extra yields null, which setResultBack ignores, so the screen stays
                // open.
                setResultBack(personDetails);
            }
        }
    }

    private void setResultBack(List<PersonDetail> personDetails){
        if(personDetails != null){
            Intent intent = new Intent();
            // Both callers pass Serializable lists: a new ArrayList from a row tap, or the
            // deserialized extra.
            intent.putExtra(SELECT_CLOUDHUB_CONTACT_RESULT, (Serializable) personDetails);
            setResult(RESULT_OK, intent);
            // setResult comes before finish so the caller receives RESULT_OK with the list.
            finish();
        }
    }

}
