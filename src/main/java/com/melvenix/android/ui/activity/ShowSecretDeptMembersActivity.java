/*
 * Shows the members of a secret department in an indexed list and lets the user search them, open
 * a member's details, switch into a removal mode, and pick more members from a contact chooser.
 * The activity owns the list behind the adapter and refills it only when the presenter calls
 * refreshListView. Search text, removal events and chooser results are all handed to the
 * presenter. The presenter is created last in onCreate, after the views and listeners are set up.
 * When the user leaves through the title bar's left button, the current list is stored in the
 * IntentExtraData singleton rather than in the result Intent.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.abstractview.ISecretDeptView;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.ui.viewmodel.ISecretDeptPresenter;
import com.melvenix.android.ui.viewmodel.ShowSecretDeptPresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactUIInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示保密部门成员
 */
public class ShowSecretDeptMembersActivity extends SwipeBackActivity implements ISecretDeptView {

    /**
     * Request code used to start the contact chooser; onActivityResult passes it on to the
     * presenter unchanged.
     */
    public static final int REQ_TO_ADDMEMBERS = 11;
    public static final String INTENT_SECRETDEPT_MEMBERS_IDS = "intent_secretdept_members_ids";

    private IndexableListView mListView;
    private TextView tv_addmembers, searchBtn;
    PersonChooseAdapter adapter;
    /**
     * The same instance is given to the adapter, so it must be edited in place; assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<PersonDetail> personDetailList;
    EditText txtSearch;
    private final int MODEL_NORMAL = 1;
    private final int MODEL_EDIT = 2;
    /**
     * Model holds the mode the next toggle switches into, not the current one: it starts as
     * MODEL_EDIT while the screen is in normal view, so the first toggle enters removal mode.
     */
    private int Model = MODEL_EDIT;
    private ISecretDeptPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_secretdept_members);
        initActionBar(this);
        initFindView();
        initListener();
        initPresenter();
    }

    /**
     * The list is created before the adapter so that the adapter and the activity share one
     * instance.
     */
    private void initFindView() {
        personDetailList = new ArrayList<PersonDetail>();
        mListView = (IndexableListView) findViewById(R.id.mListView);
        mListView.setFastScrollEnabled(true);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        tv_addmembers = (TextView) findViewById(R.id.tv_addmembers);
        searchBtn = (TextView) findViewById(R.id.searchBtn);
        // The search button stays hidden; filtering runs on every text change instead.
        searchBtn.setVisibility(View.GONE);
        txtSearch = (EditText) findViewById(R.id.txtSearchedit);
        txtSearch.setHint(R.string.contact_search_hint);
        adapter = new PersonChooseAdapter(ShowSecretDeptMembersActivity.this, personDetailList,
                null, null);
        adapter.setIsDividerListView(true);
        adapter.setIsHideLeftBtn(true);
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        tv_addmembers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current members are passed on so the chooser receives the existing
                // selection.
                gotoPersonContactActivityForResult(personDetailList);
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into personDetailList; no header view
                // is added to this list, so positions and indices line up.
                if (personDetailList != null) {
                    PersonDetail personDetail = personDetailList.get(position);
                    if (personDetail != null) {
                        ActivityIntentTools.gotoPersonInfoActivity(
                                ShowSecretDeptMembersActivity.this, personDetail);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press toggles the mode exactly like the title bar's right button;
                // returning true consumes the press so no item click follows.
                ChangeShowListModel(Model);
                return true;
            }
        });
        // 过滤展示界面的成员
        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is sent on every change; the filtered result comes back
                // through refreshListView.
                presenter.filterPersonBySearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initPresenter() {
        // The presenter gets the launching Intent; setView runs before start so a view is attached
        // before any loading.
        presenter = new ShowSecretDeptPresenter(this, getIntent());
        presenter.setView(this);
        presenter.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results stop here, so the presenter only sees RESULT_OK with a
        // non-null Intent.
        if (data == null || resultCode != RESULT_OK) return;
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.secret_dept_title));
        mTitleBar.setRightBtnText(getResources().getString(R.string.secret_dept_edit));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personDetailList != null) {
                    Intent intent = new Intent();
                    // The list travels through the IntentExtraData singleton; the result Intent
                    // itself carries no extras.
                    IntentExtraData.getInstance().putExtra(personDetailList);
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same toggle as the long press, so both stay in step through the shared
                // Model field.
                ChangeShowListModel(Model);
            }
        });
    }

    @Override
    public void refreshListView(List<PersonDetail> details) {
        // A null list is ignored, so the screen keeps its previous content.
        if (details == null || personDetailList == null) return;
        // Clear and addAll keep the instance the adapter holds.
        personDetailList.clear();
        personDetailList.addAll(details);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void doRevomeMembers(DeleteManagerEvent deleteEvent) {
       // Otto delivers DeleteManagerEvent here; the removal itself is left to the presenter.
       presenter.doRemoveSecretDeptMembers(deleteEvent);
    }

    // 更改页面显示模式  普通浏览模式 和 成员移除模式
    private void ChangeShowListModel(int model) {
        // Example: with Model at MODEL_EDIT, the first call shows delete buttons, hides the add
        // link, sets the right button to confirm, and sets Model to MODEL_NORMAL; the next call
        // undoes all four. Any other value does nothing.
        switch (model) {
            case MODEL_NORMAL:
                adapter.setShowDeleteBtn(false);
                adapter.notifyDataSetChanged();
                tv_addmembers.setVisibility(View.VISIBLE);
                mTitleBar.setRightBtnText(getResources().getString(R.string.secret_dept_edit));
                Model = MODEL_EDIT;
                break;
            case MODEL_EDIT:
                adapter.setShowDeleteBtn(true);
                adapter.notifyDataSetChanged();
                tv_addmembers.setVisibility(View.GONE);
                mTitleBar.setRightBtnText(getResources()
                        .getString(R.string.secret_dept_confirm));
                Model = MODEL_NORMAL;
                break;

            default:
                break;
        }
    }


    /**
     * The chooser's title, bottom button text, visible organisation and group views, and wanted
     * result type go in as extras, while the member list goes through the IntentExtraData
     * singleton.
     */
    private void gotoPersonContactActivityForResult(List<PersonDetail> mSelectedMembers) {
        Intent act = new Intent(ShowSecretDeptMembersActivity.this,
                PersonContactsSelectActivity.class);
        act.putExtra("is_initselectpersononcreate_choice", true);
        IntentExtraData.getInstance().putExtra(mSelectedMembers);
        PersonContactUIInfo contactUIInfo = new PersonContactUIInfo();
        contactUIInfo.setTitle(getResources().getString(R.string.navorg_hide_person_text));
        contactUIInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        contactUIInfo.setShowOrganizationView(true);
        contactUIInfo.setShowGroupView(true);
        act.putExtra("intent_personcontact_select_personcontactuiinfo", contactUIInfo);

        PersonContactResultBackType resultBackType = new PersonContactResultBackType();
        //设置返回的需要数据类型 是人员详细信息
        resultBackType.setNeedPersonListBack(true);
        act.putExtra("personcontactselect_needresult_type", resultBackType);

        // The result arrives in onActivityResult under REQ_TO_ADDMEMBERS.
        startActivityForResult(act, REQ_TO_ADDMEMBERS);
    }

}
