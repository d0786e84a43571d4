/*
 * Shows the outside-friends contact list with the same layout, header search and invite footer as
 * CloudHubContactActivity, and returns the tapped person to it. onCreate wires views, then the
 * adapter, then a presenter built with 1, and the presenter talks back through refreshListView,
 * refreshListScroller and the loading callbacks. The outside-friends entry in the header is hidden
 * here, so onClick handles only the clear icon and the invite button. A tapped person is returned
 * under CloudHubContactActivity.GOTO_EXTRAFRIEND_CONTACT_RESULT, which that activity reads in
 * onActivityResult.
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

public class ExtraFrendContactActivity extends SwipeBackActivity implements ICloudHubContactView, View.OnClickListener {

    CloudHubContacPresenter presenter;

    IndexableListView lv_contact;

    PersonChooseAdapter adapter;

    /**
     * Shared with the adapter and the click handler, so refreshListView must clear and refill this
     * instance in place.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        initActionBar(this);
        // Header and footer need lv_contact and are added before initData sets the adapter;
        // initPresenter runs last because the search watcher uses presenter.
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
        mTitleBar.setTopTitle(R.string.outside_friends);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without a result, so the caller's onActivityResult sees a cancel
                // and keeps its own screen open.
                finish();
            }
        });
    }

    private void initFindView(){
        lv_contact = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        person_select_bottom_layout = (RelativeLayout)findViewById(R.id.person_select_bottom_layout);
        // A single tap returns the pick at once, so the bottom selection bar of the shared layout
        // is hidden.
        person_select_bottom_layout.setVisibility(View.GONE);
        lv_contact.setDivider(null);
        lv_contact.setDividerHeight(0);
        lv_contact.setFastScrollEnabled(true);
        lv_contact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch; returning false keeps scrolling and clicks
                // working.
                ActivityUtils.hideInputManager(ExtraFrendContactActivity.this);
                return false;
            }
        });
        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != mHeaderLayout) {
                    // Subtracting the header count turns a list position into an index into
                    // personDetailList; with one header, position 1 is element 0, and the header's
                    // own position 0 gives -1 and is skipped.
                    int headerCount = lv_contact.getHeaderViewsCount();
                    if (position - headerCount >= 0) {
                        PersonDetail personDetail = personDetailList.get(position - headerCount);
                        if (personDetail != null) {
                            List<PersonDetail> persons = new ArrayList<>();
                            // Wrapped in a one-element list because the caller reads a list from
                            // the result extra.
                            persons.add(personDetail);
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
        searchBtn.setVisibility(View.GONE);
        // Hidden here, so its click listener below never fires on this screen.
        ll_to_outside_friends.setVisibility(View.GONE);
        et_search = (EditText) mHeaderLayout.findViewById(R.id.txtSearchedit);
        search_header_clear = (ImageView) mHeaderLayout.findViewById(R.id.search_header_clear);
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
        // Attached once and hidden; refreshListView shows it for an empty result with showInviteView.
        lv_contact.addFooterView(ll_search_null);
        ll_search_null.setVisibility(View.GONE);
    }

    private void initData(){
        personDetailList = new ArrayList<>();
        adapter = new PersonChooseAdapter(ExtraFrendContactActivity.this,
                personDetailList,null, null);
        adapter.setIsDividerListView(true);
        adapter.setIsHideLeftBtn(true);
        lv_contact.setAdapter(adapter);
    }

    private void initPresenter(){
        // Built with 1 where CloudHubContactActivity passes 2; setView must precede
        // presenter.onCreate.
        presenter = new CloudHubContacPresenter(this, 1);
        presenter.setView(this);
        presenter.onCreate();
    }

    @Override
    public void refreshListView(List<PersonDetail> sortPersonList, boolean showInviteView) {
        // A non-empty result replaces the rows and hides the invite footer; an empty or null one
        // clears rows and shows the footer only when showInviteView is true, otherwise the
        // previous rows remain.
        if (sortPersonList != null && sortPersonList.size() > 0) {
            ll_search_null.setVisibility(View.GONE);
            if (personDetailList != null) {
                personDetailList.clear();
                personDetailList.addAll(sortPersonList);
            }
        } else {
            if (showInviteView) {
                ll_search_null.setVisibility(View.VISIBLE);
                if (personDetailList != null) {
                    personDetailList.clear();
                }
            }
        }
        // Called in every branch so the adapter always reflects personDetailList.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshListScroller(String values) {
        // Blank section strings are skipped; otherwise the new sections are stored and the same
        // adapter is set again so the list rebuilds from it.
        if(!StringUtils.isStickBlank(values)){
            if(lv_contact != null && adapter != null){
                adapter.setmSections(values);
                lv_contact.setAdapter(adapter);

            }
        }
    }

    @Override
    public void onLoadStart() {
        // The dialog is a shared instance, and its message here is the add-now string.
        LoadingDialog.getInstance().showLoading(ExtraFrendContactActivity.this,
                getString(R.string.contact_extfriend_add_rightnow));
    }

    @Override
    public void onLoadComplete() {
        // Dismisses only when the dialog is showing, so an extra completion call is harmless.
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
                // Any character, spaces included, shows the clear icon; an empty field hides it.
                String keyword = et_search.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    search_header_clear.setVisibility(View.VISIBLE);
                } else {
                    search_header_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends the trimmed text, so "  Li " queries "Li" and an emptied field
                // queries "".
                String input = s.toString().trim();
                presenter.startQueryPersonsByKeyword(input);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_header_clear:
                // Clearing the field triggers the watcher, which hides the icon and queries with
                // "".
                et_search.setText("");
                break;
            case R.id.invite_local_contact_search_null_btn_invite:
                // The presenter gets the EditText itself, so it can read the current search text.
                presenter.gotoInvitePeopleToCloudHub(et_search);
                break;
        }

    }

    private void setResultBack(List<PersonDetail> personDetails){
        if(personDetails != null){
            Intent intent = new Intent();
            // Uses the key CloudHubContactActivity reads in onActivityResult before passing the
            // list on as its own result.
            intent.putExtra(CloudHubContactActivity.GOTO_EXTRAFRIEND_CONTACT_RESULT, (Serializable) personDetails);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
