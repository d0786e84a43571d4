/*
 * Shows the members of a department group and, in edit mode, lets the user pick up to five
 * managers from them. A presenter loads members for the group's org id and searches them by
 * keyword, then calls back into refreshListView and refreshListScroller. The callbacks fill
 * originalPersons in place, and the list adapter reads that list. selectedPersons is one list
 * shared by both adapters and the confirm button. Tapping a row or a chip toggles a selection, and
 * confirm returns the selected list to the caller as the activity result.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.PersonUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.ui.contract.IDeptGroupCommonPersonsPresenter;
import com.galvonex.ui.iview.IDeptGroupCommonPersonsView;
import com.galvonex.ui.presenter.DeptGroupCommonPersonsPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeptGroupCommonPersonsActivity extends SwipeBackActivity implements IDeptGroupCommonPersonsView {

    /**
     * Intent extra keys read in initData; INTENT_SELECT_PERSONS_RESULT is the key of the result
     * sent back on confirm.
     */
    public static final String INTENT_IS_FROM_SHOW_MEMBERS = "intent_is_from_show_members";
    public static final String INTENT_IS_FROM_EDITMODEL = "intent_is_from_editmodel";
    public static final String INTENT_DEPTGROUP_MANAGERIDS = "intent_deptgroup_managerids";
    public static final String INTENT_DEPTGROUP_ORGID = "intent_deptgroup_orgid";
    public static final String INTENT_DEPTGROUP_SELECTED_PERSONS = "intent_deptgroup_selected_persons";
    public static final String INTENT_SELECT_PERSONS_RESULT = "intent_select_persons_result";

    PersonChooseAdapter adapter;
    TextView confirm_btn;
    ImageView search_header_clear;
    IDeptGroupCommonPersonsPresenter presenter;
    private boolean isFromShowMembers  =false;
    private boolean editModel =false; //编辑模式,即用来设置负责人
    private List<String> managerIds;
    private String orgId;
    /**
     * Holds the members currently listed; it is cleared and refilled rather than reassigned,
     * because the adapter was built with this same instance.
     */
    private List<PersonDetail> originalPersons;
    /**
     * Shared by both adapters, so changing it and then calling notifyDataSetChanged updates the
     * main list and the horizontal chip bar together.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Managers chosen before this screen opened; it may be null when the extra is absent.
     */
    private List<PersonDetail> preSelectPersons;

    private TextView searchBtn;
    private EditText txtSearchedit;
    private IndexableListView lv_persons;
    private LinearLayout person_select_bottom_layout;
    private HorizontalListView mHorizontalListView;
    private SelectedPersonAdapter mSelectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deptgroup_common_persons);

        // initData must run first, because it creates the adapter and the lists and reads
        // editModel, managerIds and orgId. initFindView and initPresenter then use all of these.
        initData();
        initActionBar(this);
        initFindView();
        initListener();
        initPresenter();
    }

    private  void initData(){

        originalPersons = new ArrayList<>();
        selectedPersons = new ArrayList<>();
        // The adapter gets the same two list instances that the rest of the class changes.
        adapter = new PersonChooseAdapter(this, originalPersons, selectedPersons);

        Intent intent = getIntent();
        if (intent !=null ){
            isFromShowMembers = intent.getBooleanExtra(INTENT_IS_FROM_SHOW_MEMBERS,false);
            editModel = intent.getBooleanExtra(INTENT_IS_FROM_EDITMODEL,false);
            managerIds = intent.getStringArrayListExtra(INTENT_DEPTGROUP_MANAGERIDS);
            orgId = intent.getStringExtra(INTENT_DEPTGROUP_ORGID);
            // The cast is unchecked, and a missing extra leaves preSelectPersons null.
            preSelectPersons = (List<PersonDetail>)intent.getSerializableExtra(INTENT_DEPTGROUP_SELECTED_PERSONS);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // editModel is already set by initData at this point.
        if (editModel){
            mTitleBar.setTopTitle(getResources().getString(R.string.chat_setting_changer_manager));
        }else{
            mTitleBar.setTopTitle(getResources().getString(R.string.dept_group_member_title));
        }
    }

    private void initFindView(){

        lv_persons = (IndexableListView) findViewById(R.id.lv_persons);
        lv_persons.setDivider(null);
        lv_persons.setDividerHeight(0);
        lv_persons.setFastScrollEnabled(true);

        searchBtn = (TextView) findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        txtSearchedit = (EditText) findViewById(R.id.txtSearchedit);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        search_header_clear = (ImageView) findViewById(R.id.search_header_clear);
        person_select_bottom_layout = (LinearLayout)findViewById(R.id.person_select_bottom_layout);
        mSelectedAdapter = new SelectedPersonAdapter(this, selectedPersons);

        // Left buttons are shown only in edit mode, where rows can be selected; the delete button
        // is hidden in both modes.
        adapter.setIsDividerListView(true);
        //编辑模式
        if (editModel){

            adapter.setIsHideLeftBtn(false);
            adapter.setShowDeleteBtn(false);
        }else{

            adapter.setIsHideLeftBtn(true);
            adapter.setShowDeleteBtn(false);
        }

        mHorizontalListView.setAdapter(mSelectedAdapter);
        lv_persons.setAdapter(adapter);

        //编辑模式，负责人切换
        if (editModel){
            person_select_bottom_layout.setVisibility(View.VISIBLE);
            // 加载所有被选择的人员
            refreshBottomText(preSelectPersons);
            if (null != preSelectPersons) {
                selectedPersons.addAll(preSelectPersons);
                adapter.notifyDataSetChanged();
                mSelectedAdapter.notifyDataSetChanged();
            }
        }else{
            // Outside edit mode no selection is possible, so the confirm bar is hidden.
            person_select_bottom_layout.setVisibility(View.GONE);
        }
    }


    private void initListener() {
        search_header_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, so the clear icon hides and an empty query
                // goes to the presenter.
                txtSearchedit.setText("");
            }
        });

        txtSearchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = txtSearchedit.getText().toString();

                if (null != keyword && keyword.length() > 0) {

                    search_header_clear.setVisibility(View.VISIBLE);
                } else {
                    search_header_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String input = s.toString().trim();
                //按关键字查询人员
                presenter.startQueryPersons(input);
            }
        });

        lv_persons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes originalPersons, which the adapter also displays.
                PersonDetail detail = originalPersons.get(position);
                if(detail != null) {
                    if (editModel){

                        // When five people are already selected, a tap on someone new is refused
                        // here. A tap on someone already selected still goes through, and
                        // selectPersons removes them.
                        if (selectedPersons != null && selectedPersons.size() >= 5
                                && !PersonUtils.contain(detail, selectedPersons)){
                            ToastUtils.showMessage(DeptGroupCommonPersonsActivity.this,
                                    getResources().getString(R.string.deptgroup_member_less_3, 5));
                            return;
                        }
                        //负责人变更
                        selectPersons(detail);
                    }else{
                        //进入下一界面
                        ActivityIntentTools.gotoPersonInfoActivity(DeptGroupCommonPersonsActivity.this, detail);
                    }
                }
            }
        });

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every chip is already selected, so tapping one makes selectPersons remove it,
                // unless it is the last one.
                PersonDetail selectItem = selectedPersons.get(position);
                if (null != selectItem) {
                   selectPersons(selectItem);
                }
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The shared list itself is put into the result under
                // INTENT_SELECT_PERSONS_RESULT, with RESULT_OK.
                intent.putExtra(INTENT_SELECT_PERSONS_RESULT,(Serializable)selectedPersons);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


    private void initPresenter(){
        presenter = new DeptGroupCommonPersonsPresenter(this);
        presenter.setView(this);
        // Managers are hidden from the member list only in edit mode; setNotShowManagers gets the
        // same value as editModel.
        presenter.setManagerIds(managerIds);
        if (editModel){

            presenter.setNotShowManagers(true);
        }else{
            presenter.setNotShowManagers(false);
        }
        // Starts the member load; the data arrives later through the view callbacks below.
        presenter.getMembersData(orgId);
    }

    @Override
    public void refreshListView(final List<PersonDetail> personDetailList) {

        // A null result is ignored, and the current list stays on screen.
        if(personDetailList != null){
            originalPersons.clear();
            originalPersons.addAll(personDetailList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshListScroller(String values) {

        // Blank section letters are ignored, so the current index bar stays.
        if (StringUtils.isStickBlank(values))
            return;
        if (lv_persons != null && adapter != null) {
            // The adapter builds its sections from the string first. The same array is then given
            // to the fast scroller, so the index bar and the list sections match.
            adapter.setmSections(values);
            if (lv_persons.getmScroller() != null) {
                lv_persons.getmScroller().setmSections(
                        (String[]) adapter.getSections());
            }
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Enables confirm and puts the count between the two label strings. For example, three people
     * give prefix + "3" + suffix; null or an empty list disables the button and shows the default
     * text.
     */
    private void refreshBottomText(List<PersonDetail> personDetailList) {
        if (null != personDetailList && personDetailList.size() > 0) {
            confirm_btn.setEnabled(true);
            confirm_btn.setClickable(true);
            confirm_btn.setFocusable(true);
            confirm_btn.setText(getString(R.string.personcontactselect_btnText_circle)
                    + personDetailList.size() + getString(R.string.personcontactselect_only_circle));
        } else {
            confirm_btn.setEnabled(false);
            confirm_btn.setClickable(false);
            confirm_btn.setFocusable(false);
            confirm_btn.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }


    /**
     * Toggles selectItem in selectedPersons, with at least one and at most five entries. Nothing
     * happens while originalPersons is empty.
     */
    private void selectPersons(PersonDetail selectItem){

        if (null != originalPersons && !originalPersons.isEmpty()) {
            if (PersonUtils.contain(selectItem, selectedPersons)) {
                int index = PersonUtils.getRemovePosition(selectItem, selectedPersons);
                if (-1 != index) {
                    // The last remaining manager cannot be removed: with one selected, tapping
                    // them shows a toast and the size stays one.
                    if (selectedPersons.size() <= 1){
                        ToastUtils.showMessage(DeptGroupCommonPersonsActivity.this ,  getString(R.string.deptgroup_manager_less_1));
                        return;
                    }
                    selectedPersons.remove(index);
                }
            } else {
                // Adding is capped at five: with five selected, a sixth person is refused with a
                // toast and nothing changes.
                if (selectedPersons.size() >= 5){
                    ToastUtils.showMessage(DeptGroupCommonPersonsActivity.this, getString(R.string.deptgroup_member_less_3, 5));
                    return;
                }
                selectedPersons.add(selectItem);
            }
            // Both adapters and the button text are refreshed only after a change; the refused
            // cases return earlier and skip this.
            adapter.notifyDataSetChanged();
            mSelectedAdapter.notifyDataSetChanged();
            refreshBottomText(selectedPersons);
        }
    }
}
